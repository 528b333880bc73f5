package com.zenvitec.buzzad.benefit.core.models;

import com.google.gson.annotations.SerializedName;
import com.zenvitec.adnadloader.AdnAdLoadData;

/**
 * An ad network's banner, loaded through that network's SDK from its placement.
 */
public class CreativeBannerSdk extends Creative {
  @SerializedName("network")
  private AdnAdLoadData.AdnNetwork network;

  @SerializedName("placement_id")
  private String placementId;

  @SerializedName("publisher_id")
  private String publisherId;

  public AdnAdLoadData getAdnAdLoadData() {
    return new AdnAdLoadData.Builder(network, placementId == null ? "" : placementId).setPublisherId(publisherId).build();
  }
}
