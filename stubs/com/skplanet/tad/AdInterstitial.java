/* Stand-in for the SK planet T ad SDK (a vendor jar, not served): only the members the app calls. */
package com.skplanet.tad;

import android.app.Activity;
import android.app.Dialog;

import server.adnetworks.AdInventory;

/**
 * A full-screen ad of a client id's slot: loadAd fetches the creative the network ("tad") serves
 * for it, showAd shows it until it is closed; a click leaves the app.
 */
public class AdInterstitial {
    private final Activity mActivity;
    private String mClientId;
    private int mSlotNo;
    private AdInterstitialListener mListener;
    private AdInventory.Creative mCreative;
    private Dialog mDialog;

    public AdInterstitial(Activity activity) {
        mActivity = activity;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setSlotNo(int slotNo) {
        mSlotNo = slotNo;
    }

    public void setAutoCloseWhenNoInteraction(boolean autoClose) {
    }

    public void setAutoCloseAfterLeaveApplication(boolean autoClose) {
    }

    public void setListener(AdInterstitialListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdInventory.Creative creative = AdInventory.request("tad", mClientId, "slot=" + mSlotNo);
        AdInventory.post(() -> {
            mCreative = creative;
            if (creative == null) {
                mListener.onAdFailed(AdRequest.ErrorCode.NO_AD);
            } else {
                mListener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return mCreative != null;
    }

    public void showAd() {
        mDialog = mCreative.show(mActivity, () -> mListener.onAdLeaveApplication(), null, () -> mListener.onAdDismissScreen());
        mListener.onAdPresentScreen();
    }

    public void destroyAd() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mCreative = null;
    }
}
