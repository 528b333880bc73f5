package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * What a shopping (cps) campaign sells: its category, its price, its discounted price if any, and
 * the page that compares its price.
 */
public class Product {
  @SerializedName("category")
  private String category;

  @SerializedName("price")
  private float price;

  @SerializedName("discounted_price")
  private Float discountedPrice;

  @SerializedName("price_check_url")
  private String priceCheckUrl;

  public String getCategory() {
    return category;
  }

  public float getPrice() {
    return price;
  }

  public Float getDiscountedPrice() {
    return discountedPrice;
  }

  public String getPriceCheckUrl() {
    return priceCheckUrl;
  }
}
