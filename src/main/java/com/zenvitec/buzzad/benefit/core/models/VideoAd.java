package com.zenvitec.buzzad.benefit.core.models;

import java.util.Map;

/**
 * The video a campaign's click answers.
 */
public abstract class VideoAd {
  /**
   * Its fields, for reporting a video that can't be played.
   */
  public abstract Map<String, Object> toMap();
}
