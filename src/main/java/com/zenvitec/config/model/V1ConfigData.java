package com.zenvitec.config.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * An app's config key-values, as the config server sends and takes them.
 */
public class V1ConfigData {
  @SerializedName("configs")
  private Map<String, String> configs = new HashMap<>();

  public Map<String, String> getConfigs() {
    return configs;
  }
}
