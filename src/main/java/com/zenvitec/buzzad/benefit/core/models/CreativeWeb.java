package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * An HTML creative: its markup and the size it is drawn at (the width to height ratio is kept).
 */
public class CreativeWeb extends Creative {
  @SerializedName("html")
  private String html;

  @SerializedName("width")
  private int width;

  @SerializedName("height")
  private int height;

  public String getHtml() {
    return html == null ? "" : html;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
