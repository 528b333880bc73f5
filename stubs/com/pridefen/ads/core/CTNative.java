/* Stand-in for the YeahMobi ad SDK (a vendor jar, not served): only the members the app calls. */
package com.pridefen.ads.core;

import android.app.Activity;

import com.pridefen.ads.callback.CTAdEventListener;

import server.adnetworks.AdInventory;

/**
 * A preloaded ad of a slot: its creative once loaded, shown once.
 */
public class CTNative {
    final Activity activity;
    final CTAdEventListener listener;
    AdInventory.Creative creative;
    boolean shown;

    CTNative(Activity activity, CTAdEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public boolean isLoaded() {
        return creative != null;
    }
}
