/* Stand-in for the AdPie SDK (not served here): only the members the app calls. */
package com.tellalin.adpie.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.tellalin.adpie.sdk.videoads.FinishState;

import server.adnetworks.AdInventory;

/**
 * A rewarded video of a slot: load fetches the creative the network ("adpie") serves for it (the
 * SDK must be initialized), show plays it until it is closed; watched to its end it finishes
 * COMPLETED, closed before SKIPPED.
 */
public class RewardedVideoAd {
    private final Context mContext;
    private final String mSlotId;
    private RewardedVideoAdListener mListener;
    private AdInventory.Creative mCreative;
    private Dialog mDialog;
    private boolean mIsComplete;

    public interface RewardedVideoAdListener {
        void onRewardedVideoLoaded();

        void onRewardedVideoFailedToLoad(int errorCode);

        void onRewardedVideoClicked();

        void onRewardedVideoStarted();

        void onRewardedVideoFinished(FinishState finishState);
    }

    public RewardedVideoAd(Context context, String slotId) {
        mContext = context;
        mSlotId = slotId;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void load() {
        if (!AdPieSDK.getInstance().isInitialized()) {
            AdInventory.post(() -> mListener.onRewardedVideoFailedToLoad(NativeAd.ERROR_NOT_INITIALIZED));
            return;
        }
        AdInventory.Creative creative = AdInventory.request("adpie", mSlotId, "app=" + AdPieSDK.getInstance().getAppId() + " rewarded");
        AdInventory.post(() -> {
            mCreative = creative;
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onRewardedVideoFailedToLoad(NativeAd.ERROR_NO_AD);
            } else {
                mListener.onRewardedVideoLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mCreative != null && mDialog == null;
    }

    public void show() {
        mDialog = mCreative.show((Activity) mContext, () -> mListener.onRewardedVideoClicked(), () -> mIsComplete = true,
                () -> {
                    if (mListener != null) {
                        mListener.onRewardedVideoFinished(mIsComplete ? FinishState.COMPLETED : FinishState.SKIPPED);
                    }
                });
        mListener.onRewardedVideoStarted();
    }

    public void destroy() {
        mListener = null;
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
