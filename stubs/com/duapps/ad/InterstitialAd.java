/* Stand-in for the DU ad SDK (a vendor jar, not served): only the members the app calls. */
package com.duapps.ad;

import android.app.Activity;

import com.duapps.ad.base.DuAdNetwork;

import server.adnetworks.AdInventory;

/**
 * A full-screen ad of a placement id: load fetches the creative the network ("du") serves for it,
 * show shows it until it is closed.
 */
public class InterstitialAd {
    public static final int ERROR_NO_FILL = 1001;
    private final Activity mActivity;
    private final int mPlacementId;
    private AbsInterstitialListener mListener;
    private AdInventory.Creative mCreative;

    public enum Type {
        SCREEN
    }

    public InterstitialAd(Activity activity, int placementId, Type type) {
        mActivity = activity;
        mPlacementId = placementId;
    }

    public void setInterstitialListener(AbsInterstitialListener listener) {
        mListener = listener;
    }

    public void load() {
        AdInventory.Creative creative = AdInventory.request("du", String.valueOf(mPlacementId), "config=" + DuAdNetwork.getConfig());
        AdInventory.post(() -> {
            mCreative = creative;
            if (creative == null) {
                mListener.onAdFail(ERROR_NO_FILL);
            } else {
                mListener.onAdReceive();
            }
        });
    }

    public void show() {
        mCreative.show(mActivity, () -> mListener.onAdClicked(), null, () -> mListener.onAdDismissed());
        mListener.onAdPresent();
    }
}
