package com.zenvitec.config.api;

import com.zenvitec.config.model.V1ConfigData;
import com.zenvitec.lib.apiclient.ApiClient;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The config server's API; calls block.
 */
public class ConfigServiceApi {
  private final ApiClient apiClient = new ApiClient();

  public ApiClient getApiClient() {
    return apiClient;
  }

  /**
   * The config key-values for an app (and unit), GET /v1/configs.
   */
  public V1ConfigData getConfigs(String appId, Long unitId, String ifa, String osName,
      String sdkName, String sdkVersion) throws IOException {
    Map<String, Object> query = new LinkedHashMap<>();
    query.put("app_id", appId);
    query.put("unit_id", unitId);
    query.put("ifa", ifa);
    query.put("os_name", osName);
    query.put("sdk_name", sdkName);
    query.put("sdk_version", sdkVersion);
    return apiClient.get("/v1/configs", query, V1ConfigData.class);
  }
}
