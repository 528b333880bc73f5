package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to a VAST campaign's click: the reward postback and its session, the minimum watch
 * time, the beacon of the final landing and whether the landing page opens over the video.
 */
public class VastVideoAd extends VideoAd {
  @SerializedName("postback_url")
  private String postbackUrl;

  @SerializedName("session_id")
  private String sessionId;

  @SerializedName("minimum_time")
  private MinimumTime minimumTime;

  @SerializedName("final_landing_beacon")
  private String finalLandingBeacon;

  @SerializedName("show_landing_page_on_overlay")
  private boolean showLandingPageOnOverlay;

  public String getPostbackUrl() {
    return postbackUrl;
  }

  public String getSessionId() {
    return sessionId;
  }

  public MinimumTime getMinimumTime() {
    return minimumTime;
  }

  public String getFinalLandingBeacon() {
    return finalLandingBeacon == null ? "" : finalLandingBeacon;
  }

  public boolean isShowLandingPageOnOverlay() {
    return showLandingPageOnOverlay;
  }

  public boolean isValid() {
    return postbackUrl != null && !postbackUrl.isEmpty() && sessionId != null && !sessionId.isEmpty()
        && minimumTime != null && minimumTime.type != null;
  }

  @Override
  public Map<String, Object> toMap() {
    Map<String, Object> map = new HashMap<>();
    map.put("postback_url", postbackUrl);
    map.put("session_id", sessionId);
    map.put("minimum_time_type", minimumTime == null ? null : minimumTime.type);
    map.put("minimum_time_value", minimumTime == null ? null : minimumTime.value);
    return map;
  }

  @Override
  public String toString() {
    return "VastVideoAd" + toMap();
  }

  public static final class MinimumTime {
    /** PlayEnd, PlayStart, Percentage or Time. */
    @SerializedName("type")
    public String type;

    @SerializedName("value")
    public int value;
  }
}
