package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A content article: its id, title, icon, publishing channel and time (epoch seconds), and the
 * creative its click opens.
 */
public class Article {
  @SerializedName("id")
  private long id;

  @SerializedName("creative")
  private Creative creative;

  @SerializedName("title")
  private String title;

  @SerializedName("icon_url")
  private String iconUrl;

  @SerializedName("channel")
  private Channel channel;

  @SerializedName("created_at")
  private long createdAt;

  public long getId() {
    return id;
  }

  public Creative getCreative() {
    return creative;
  }

  public String getTitle() {
    return title;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public Channel getChannel() {
    return channel;
  }

  public long getCreatedAt() {
    return createdAt;
  }
}
