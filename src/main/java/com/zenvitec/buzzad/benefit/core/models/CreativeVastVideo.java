package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A video creative: its VAST XML and the picture shown before it plays.
 */
public class CreativeVastVideo extends Creative {
  @SerializedName("vast_tag")
  private String vastTag;

  @SerializedName("thumbnail_url")
  private String thumbnailUrl;

  public String getVastTag() {
    return vastTag == null ? "" : vastTag;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl == null ? "" : thumbnailUrl;
  }
}
