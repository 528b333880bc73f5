package com.zenvitec.lib.apiclient;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP client of the library's service APIs (config, point, session): a base path, default
 * headers and JSON bodies. Calls block, so callers run them off the main thread.
 */
public class ApiClient {
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

  private String basePath = "";

  private final Map<String, String> defaultHeaders = new LinkedHashMap<>();

  private final OkHttpClient httpClient = new OkHttpClient();

  private final Gson gson = new Gson();

  public String getBasePath() {
    return basePath;
  }

  public void setBasePath(String basePath) {
    this.basePath = basePath;
  }

  public void addDefaultHeader(String key, String value) {
    defaultHeaders.put(key, value);
  }

  /**
   * GETs basePath + path with the non-null query values and reads the JSON answer as type.
   */
  public <T> T get(String path, Map<String, Object> query, Class<T> type) throws IOException {
    HttpUrl.Builder url = HttpUrl.get(basePath + path).newBuilder();
    for (Map.Entry<String, Object> entry : query.entrySet()) {
      if (entry.getValue() != null) {
        url.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
      }
    }
    return execute(new Request.Builder().url(url.build()), type);
  }

  public <T> T post(String path, Object body, Class<T> type) throws IOException {
    return execute(new Request.Builder().url(basePath + path)
        .post(RequestBody.create(JSON, gson.toJson(body))), type);
  }

  private <T> T execute(Request.Builder request, Class<T> type) throws IOException {
    for (Map.Entry<String, String> header : defaultHeaders.entrySet()) {
      request.header(header.getKey(), header.getValue());
    }
    try (Response response = httpClient.newCall(request.build()).execute()) {
      if (!response.isSuccessful() || response.body() == null) {
        throw new IOException("HTTP " + response.code() + " from " + response.request().url());
      }
      return gson.fromJson(response.body().charStream(), type);
    }
  }
}
