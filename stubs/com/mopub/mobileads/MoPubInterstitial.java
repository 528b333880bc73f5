/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;

import server.adnetworks.AdInventory;

/**
 * A full-screen ad: load() fetches the creative the network serves for the ad unit (the request
 * carries the keywords), show() shows it in a dialog until it is closed.
 */
public class MoPubInterstitial {
    private final Activity mActivity;
    private final String mAdUnitId;
    private String mKeywords;
    private InterstitialAdListener mListener;
    private AdInventory.Creative mCreative;
    private Dialog mDialog;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        mKeywords = keywords;
    }

    public String getKeywords() {
        return mKeywords;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        AdInventory.Creative creative = AdInventory.request("mopub", mAdUnitId, "interstitial keywords=" + mKeywords);
        AdInventory.post(() -> {
            mCreative = creative;
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onInterstitialFailed(this, MoPubErrorCode.NETWORK_NO_FILL);
            } else {
                mListener.onInterstitialLoaded(this);
            }
        });
    }

    public void show() {
        if (mCreative == null || mDialog != null) {
            return;
        }
        mDialog = new Dialog(mActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
        mDialog.setContentView(mCreative.newView(mActivity, () -> {
            if (mListener != null) {
                mListener.onInterstitialClicked(this);
            }
        }));
        mDialog.setOnDismissListener(dialog -> {
            if (mListener != null) {
                mListener.onInterstitialDismissed(this);
            }
        });
        mDialog.show();
        if (mListener != null) {
            mListener.onInterstitialShown(this);
        }
    }

    public void destroy() {
        mListener = null;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
