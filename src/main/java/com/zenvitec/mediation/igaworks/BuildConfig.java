package com.zenvitec.mediation.igaworks;

/**
 * The build constants of the igaworks mediation adapter; SdkIntegrationChecker finds the adapter by
 * this class.
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.mediation.igaworks";

  private BuildConfig() {
  }
}
