/*
 * Holds an update request pairing an app id with config data, which Gson reads and writes under
 * the snake_case keys given in the annotations. The fluent methods set a field and return this so
 * calls can chain, and equals and hashCode compare both fields null-safely. toString nests each
 * field's own text with indentation.
 */
package com.zenvitec.config.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

public class V1UpdateConfigDataRequest {
  @SerializedName("app_id")
  private String appId = null;

  @SerializedName("config_data")
  private V1ConfigData configData = null;


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass means an instance of a subclass is never equal to this one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    V1UpdateConfigDataRequest v1UpdateConfigDataRequest = (V1UpdateConfigDataRequest) o;
    if (!Objects.equals(this.appId, v1UpdateConfigDataRequest.appId)) {
      return false;
    }
    if (!Objects.equals(this.configData, v1UpdateConfigDataRequest.configData)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(appId, configData);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class V1UpdateConfigDataRequest {\n");

    sb.append("    appId: ").append(toIndentedString(appId)).append("\n");
    sb.append("    configData: ").append(toIndentedString(configData)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested lines, so a value printing as "a\nb" becomes "a\n    b" and stays under its
    // field label.
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Allows new V1UpdateConfigDataRequest().appId("x").configData(d) in one expression.
   */
  public V1UpdateConfigDataRequest appId(String appId) {
    this.appId = appId;
    return this;
  }

  public V1UpdateConfigDataRequest configData(V1ConfigData configData) {
    this.configData = configData;
    return this;
  }
  /**
   * Get appId
   *
   * @return appId
   **/
  @ApiModelProperty(value = "")
  public String getAppId() {
    return appId;
  }

  /**
   * Get configData
   *
   * @return configData
   **/
  @ApiModelProperty(value = "")
  public V1ConfigData getConfigData() {
    return configData;
  }

  /**
   * Same effect as appId(String) but without chaining.
   */
  public void setAppId(String appId) {
    this.appId = appId;
  }

  public void setConfigData(V1ConfigData configData) {
    this.configData = configData;
  }
}
