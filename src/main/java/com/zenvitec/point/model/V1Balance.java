package com.zenvitec.point.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's point balance.
 */
public class V1Balance {
  @SerializedName("amount")
  private Long amount = null;

  public Long getAmount() {
    return amount;
  }
}
