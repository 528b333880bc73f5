package com.zenvitec.point.model;

import com.google.gson.annotations.SerializedName;

/**
 * The app's point settings.
 */
public class V1AppConfig {
  @SerializedName("min_redeem_amount")
  private Integer minRedeemAmount = null;

  @SerializedName("auto_redeem")
  private Boolean autoRedeem = null;

  @SerializedName("point_rate")
  private Integer pointRate = null;

  public Integer getMinRedeemAmount() {
    return minRedeemAmount;
  }

  public Boolean getAutoRedeem() {
    return autoRedeem;
  }

  public Integer getPointRate() {
    return pointRate;
  }
}
