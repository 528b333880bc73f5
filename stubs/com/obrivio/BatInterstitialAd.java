/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio;

import android.app.Activity;
import android.app.Dialog;

import server.adnetworks.AdInventory;

/**
 * A loaded full-screen ad: show shows it until it is closed.
 */
public class BatInterstitialAd {
    private final Activity mActivity;
    private final AdInventory.Creative mCreative;
    private final IAdListener mListener;
    private Dialog mDialog;

    BatInterstitialAd(Activity activity, AdInventory.Creative creative, IAdListener listener) {
        mActivity = activity;
        mCreative = creative;
        mListener = listener;
    }

    public void show() {
        mDialog = mCreative.show(mActivity, mListener::onAdClicked, null, mListener::onAdClosed);
        mListener.onAdShowed();
    }

    public void onDestory() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
