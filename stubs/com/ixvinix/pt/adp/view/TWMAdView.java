/* Stand-in for the TAMedia ad SDK (a vendor jar, not served): only the members the app calls. */
package com.ixvinix.pt.adp.view;

import android.app.Activity;
import android.widget.FrameLayout;

import server.adnetworks.AdInventory;

/**
 * A banner of an ad slot: activeAd shows the creative the network ("tamedia") serves for the slot.
 */
public class TWMAdView extends FrameLayout {
    private TWMAdViewListener mListener;

    public enum AdSize {
        BANNER_640x100, BANNER_110x700
    }

    public TWMAdView(Activity activity) {
        super(activity);
    }

    public void setTWMAdViewListener(TWMAdViewListener listener) {
        mListener = listener;
    }

    public void activeAd(String slotId, String label, boolean isTest, AdSize adSize) {
        AdInventory.Creative creative = AdInventory.request("tamedia", slotId, label + " " + adSize + " test=" + isTest);
        AdInventory.post(() -> {
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onFailedToReceiveAd(this, ErrorCode.NO_FILL);
                return;
            }
            removeAllViews();
            addView(creative.newView(getContext(), () -> {
            }));
            mListener.onReceiveAd(this);
        });
    }
}
