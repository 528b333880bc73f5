package com.zenvitec.point.api;

import com.zenvitec.lib.apiclient.ApiClient;
import com.zenvitec.point.model.V1AppConfig;
import com.zenvitec.point.model.V1Balance;

import java.io.IOException;
import java.util.Collections;

/**
 * The point server's API; calls block. The caller adds the user's Authorization header.
 */
public class PointServiceApi {
  private final ApiClient apiClient = new ApiClient();

  public ApiClient getApiClient() {
    return apiClient;
  }

  /**
   * GET /v1/balance.
   */
  public V1Balance getBalance() throws IOException {
    return apiClient.get("/v1/balance", Collections.emptyMap(), V1Balance.class);
  }

  /**
   * GET /v1/app-config.
   */
  public V1AppConfig getAppConfig() throws IOException {
    return apiClient.get("/v1/app-config", Collections.emptyMap(), V1AppConfig.class);
  }
}
