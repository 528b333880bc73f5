package com.zenvitec.mediation.adfit;

/**
 * The build constants of the adfit mediation adapter; SdkIntegrationChecker finds the adapter by
 * this class.
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.mediation.adfit";

  private BuildConfig() {
  }
}
