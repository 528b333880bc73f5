package com.zenvitec.buzzad.benefit.core.auth;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.zenvitec.buzzad.benefit.core.io.DataStore;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope;
import com.zenvitec.buzzad.benefit.util.SessionReadyBroadcastManager;
import com.zenvitec.dagger.base.qualifier.AppId;
import com.zenvitec.lib.apiclient.ApiClient;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrlSettings;
import com.zenvitec.lib.header.HeaderBuilder;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Completable;

/**
 * Opens the session with the auth server and keeps its token and the user it returns in the
 * library's DataStore.
 */
@BuzzAdBenefitScope
public class AuthManager implements BuzzAdSessionRepository {
  private static final String KEY_AUTH_TOKEN = "auth-token";

  private static final String KEY_USER_PROFILE = "user-profile";

  private final Context context;

  private final String appId;

  private final DataStore dataStore;

  private final HeaderBuilder headerBuilder;

  @Inject
  public AuthManager(Context context, @AppId String appId, DataStore dataStore,
      HeaderBuilder headerBuilder) {
    this.context = context;
    this.appId = appId;
    this.dataStore = dataStore;
    this.headerBuilder = headerBuilder;
  }

  @Override
  public String getAuthToken() {
    return dataStore.get(KEY_AUTH_TOKEN, String.class);
  }

  @Override
  public boolean hasSession() {
    return getAuthToken() != null;
  }

  @Override
  public UserProfile getUserProfile() {
    UserProfile userProfile = dataStore.get(KEY_USER_PROFILE, UserProfile.class);
    return userProfile == null ? new UserProfile(null, null, 0, null) : userProfile;
  }

  @Override
  public void setUserProfile(UserProfile userProfile) {
    dataStore.set(KEY_USER_PROFILE, userProfile);
  }

  /**
   * Sends the app id and the current user to the auth server; its answer gives the token, the
   * user device id and the session key; then the session is ready (SessionReadyBroadcastManager).
   */
  public Completable requestSession() {
    return Completable.fromAction(() -> {
      UserProfile userProfile = getUserProfile();
      ApiClient apiClient = new ApiClient();
      apiClient.setBasePath(ServerUrlSettings.get(ServerDomain.AUTH).getUrl());
      for (Map.Entry<String, String> header : headerBuilder.buildDefaultHeaders(context).entrySet()) {
        apiClient.addDefaultHeader(header.getKey(), header.getValue());
      }
      Map<String, Object> body = new HashMap<>();
      body.put("app_id", appId);
      body.put("user_id", userProfile.getUserId());
      body.put("ad_id", userProfile.getAdId());
      SessionResponse session = apiClient.post("/v1/sessions", body, SessionResponse.class);
      dataStore.set(KEY_USER_PROFILE, new UserProfile(userProfile.getUserId(), userProfile.getAdId(),
          session.userDeviceId, session.sessionKey, userProfile.getGender(), userProfile.getBirthYear()));
      dataStore.set(KEY_AUTH_TOKEN, session.token);
      SessionReadyBroadcastManager.sendSessionReadyBroadcast(context);
    });
  }

  private static final class SessionResponse {
    @SerializedName("token")
    String token;

    @SerializedName("user_device_id")
    int userDeviceId;

    @SerializedName("session_key")
    String sessionKey;
  }
}
