package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;
import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A campaign as the ad server sends it: its texts, its reward, its creative and the URLs to call
 * when it is shown and clicked.
 */
public class Ad {
  @SerializedName("id")
  private long id;

  @SerializedName("title")
  private String title;

  @SerializedName("description")
  private String description;

  @SerializedName("icon_url")
  private String iconUrl;

  @SerializedName("call_to_action")
  private String callToAction;

  @SerializedName("reward")
  private int reward;

  @SerializedName("revenue_type")
  private String revenueType;

  @SerializedName("is_participated")
  private boolean participated;

  @SerializedName("creative")
  private Creative creative;

  @SerializedName("impression_urls")
  private List<String> impressionUrls;

  @SerializedName("click_beacons")
  private List<String> clickBeacons;

  @SerializedName("extra")
  private Map<String, String> extra;

  @SerializedName("payload")
  private String payload;

  @SerializedName("product")
  private Product product;

  private transient boolean impressed;

  public long getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getCallToAction() {
    return callToAction;
  }

  public int getReward() {
    return reward;
  }

  public String getRevenueType() {
    return revenueType;
  }

  public boolean isParticipated() {
    return participated;
  }

  public Creative getCreative() {
    return creative;
  }

  public List<String> getImpressionUrls() {
    return impressionUrls == null ? Collections.emptyList() : impressionUrls;
  }

  public List<String> getClickBeacons() {
    return clickBeacons == null ? Collections.emptyList() : clickBeacons;
  }

  public Map<String, String> getExtra() {
    return extra == null ? Collections.emptyMap() : extra;
  }

  public String getPayload() {
    return payload == null ? "" : payload;
  }

  /**
   * Cost-per-sale: a purchase is rewarded.
   */
  public boolean isCps() {
    return "cps".equals(revenueType);
  }

  /**
   * The reward needs an action after the click (an install, a sign-up, a purchase...), not the
   * view or the click alone.
   */
  public boolean isActionType() {
    return AdRevenueType.isActionType(revenueType);
  }

  /**
   * The product a shopping (cps) campaign sells, or null.
   */
  public Product getProduct() {
    return product;
  }

  public boolean isImpressed() {
    return impressed;
  }

  public void markAsImpressed() {
    impressed = true;
  }
}
