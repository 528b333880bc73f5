package com.zenvitec.buzzad.benefit.core.auth;

import com.zenvitec.buzzad.benefit.core.models.UserProfile;

/**
 * The session and the user it belongs to.
 */
public interface BuzzAdSessionRepository {
  UserProfile getUserProfile();

  void setUserProfile(UserProfile userProfile);

  String getAuthToken();

  boolean hasSession();
}
