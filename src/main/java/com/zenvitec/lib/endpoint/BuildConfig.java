package com.zenvitec.lib.endpoint;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenvitec.lib.endpoint";
  public static final String BUILD_TYPE = "release";
  public static final String BASE_URL = "https://screen.adplatform.example";
  public static final String AUTH_URL = "https://auth.adplatform.example";
  public static final String OFFERWALL_URL = "https://ad.adplatform.example/offerwall";
  public static final String INQUIRY_URL = "https://ad.adplatform.example/offerwall/inquiry";
  public static final String POINT_URL = "https://pointsvc.adplatform.example";
  public static final String LOTTERY_URL = "https://lotterysvc.adplatform.example";
  public static final int VERSION_CODE = 20712;
  public static final String VERSION_NAME = "2.7.12";
}
