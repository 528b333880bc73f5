package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * A content article: its id and the creative its click opens.
 */
public class Article {
  @SerializedName("id")
  private long id;

  @SerializedName("creative")
  private Creative creative;

  public long getId() {
    return id;
  }

  public Creative getCreative() {
    return creative;
  }
}
