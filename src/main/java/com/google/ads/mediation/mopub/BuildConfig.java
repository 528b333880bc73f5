package com.google.ads.mediation.mopub;

/** Temporal Build Config file, to set version names */
public class BuildConfig {
    /**
     * Version name of the adapter
     */
    public static String VERSION_NAME = "5.18.0.0";

    public static String ADAPTER_VERSION = "5.18.0.0";
}
