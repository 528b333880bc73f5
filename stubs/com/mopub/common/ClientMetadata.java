/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.common;

import android.os.Build;

import java.util.UUID;

/**
 * The device facts MoPub sends with ad requests: its advertising id ("ifa:" prefixed), with ad
 * tracking allowed.
 */
public class ClientMetadata {
    private static final ClientMetadata sInstance = new ClientMetadata();
    private final String mAdvertisingId = UUID.randomUUID().toString();

    public static ClientMetadata getInstance() {
        return sInstance;
    }

    public String getDeviceId() {
        return "ifa:" + mAdvertisingId;
    }

    public boolean isDoNotTrackSet() {
        return false;
    }

    public String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }
}
