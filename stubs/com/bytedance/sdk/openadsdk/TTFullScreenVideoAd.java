/* Stand-in for the Pangle ad SDK (not served here): only the members the app calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import server.adnetworks.AdInventory;

/**
 * A loaded full-screen video: shown until closed; closed before its end, it is skipped.
 */
public class TTFullScreenVideoAd {
    private final AdInventory.Creative mCreative;
    private FullScreenVideoAdInteractionListener mListener;
    private boolean mIsComplete;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(AdInventory.Creative creative) {
        mCreative = creative;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        mCreative.show(activity, () -> mListener.onAdVideoBarClick(), () -> {
            mIsComplete = true;
            mListener.onVideoComplete();
        }, () -> {
            if (!mIsComplete) {
                mListener.onSkippedVideo();
            }
            mListener.onAdClose();
        });
        mListener.onAdShow();
    }
}
