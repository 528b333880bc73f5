/* Stand-in for the TAMedia ad SDK (a vendor jar, not served): only the members the app calls. */
package com.ixvinix.pt.adp.view;

import android.app.Activity;

import server.adnetworks.AdInventory;

/**
 * A full-screen ad of an ad slot: activeAd fetches the creative the network ("tamedia") serves for
 * the slot, show shows it until it is closed. The SDK keeps a loaded ad until it is shown.
 */
public class TWMAdViewInterstitial {
    private static TWMAdViewInterstitial sLoaded;
    private final Activity mActivity;
    private TWMAdViewListener mListener;
    private AdInventory.Creative mCreative;

    public TWMAdViewInterstitial(Activity activity) {
        mActivity = activity;
    }

    public void setTWMAdViewListener(TWMAdViewListener listener) {
        mListener = listener;
    }

    public void activeAd(String slotId, String label, boolean isInterstitial) {
        AdInventory.Creative creative = AdInventory.request("tamedia", slotId, label + " interstitial=" + isInterstitial);
        AdInventory.post(() -> {
            mCreative = creative;
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onFailedToReceiveAd(null, ErrorCode.NO_FILL);
            } else {
                sLoaded = this;
                mListener.onReceiveAd(null);
            }
        });
    }

    public void show() {
        if (mCreative != null) {
            sLoaded = null;
            mCreative.show(mActivity, () -> {
            }, null, () -> {
            });
        }
    }
}
