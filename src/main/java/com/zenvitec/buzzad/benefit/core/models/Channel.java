package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Who publishes an article: its name and icon.
 */
public class Channel {
  @SerializedName("name")
  private String name;

  @SerializedName("icon_url")
  private String iconUrl;

  public String getName() {
    return name;
  }

  public String getIconUrl() {
    return iconUrl;
  }
}
