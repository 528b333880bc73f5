package com.zenvitec.mediation.five;

/**
 * The build constants of the five mediation adapter; SdkIntegrationChecker finds the adapter by
 * this class.
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.mediation.five";

  private BuildConfig() {
  }
}
