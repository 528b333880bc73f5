/* Stand-in for the Pangle ad SDK (not served here): only the members the app calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import server.adnetworks.AdInventory;

/**
 * A loaded rewarded video: shown until closed; watched to its end, the network verifies the
 * reward (one "reward"); closed before, it is skipped.
 */
public class TTRewardVideoAd {
    static final String REWARD_NAME = "reward";
    static final int REWARD_AMOUNT = 1;
    private final AdInventory.Creative mCreative;
    private RewardAdInteractionListener mListener;
    private boolean mIsComplete;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdInventory.Creative creative) {
        mCreative = creative;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        mCreative.show(activity, () -> mListener.onAdVideoBarClick(), () -> {
            mIsComplete = true;
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, REWARD_AMOUNT, REWARD_NAME, 0, "");
        }, () -> {
            if (!mIsComplete) {
                mListener.onSkippedVideo();
            }
            mListener.onAdClose();
        });
        mListener.onAdShow();
    }
}
