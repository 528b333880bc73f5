/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.common;

import android.content.Context;

import server.adnetworks.AdInventory;

public class MoPub {
    private static boolean sIsSdkInitialized;

    public static boolean isSdkInitialized() {
        return sIsSdkInitialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener listener) {
        AdInventory.post(() -> {
            sIsSdkInitialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }
}
