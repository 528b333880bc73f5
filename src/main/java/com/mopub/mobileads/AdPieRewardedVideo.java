/*
 * Adapts the AdPie SDK's rewarded video to MoPub's ad interface, forwarding the SDK's callbacks to
 * MoPub's load and interaction listeners. Server extras supply an app id and a slot id, which
 * extrasAreValid stores in fields. checkAndInitializeSdk uses the app id to start the SDK once,
 * and load uses the slot id to create the ad object. load checks the extras and then the stored
 * GDPR consent result, replaces any previous ad object, registers this class as its listener and
 * requests an ad. show is meant to follow a successful load, and onInvalidate releases the ad
 * object.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talralin.gdpr.ADXGDPR;
import com.talralin.util.ADXLogUtil;
import com.tellalin.adpie.sdk.AdPieError;
import com.tellalin.adpie.sdk.AdPieSDK;
import com.tellalin.adpie.sdk.RewardedVideoAd;
import com.tellalin.adpie.sdk.videoads.FinishState;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.mopub.common.Preconditions;
import com.mopub.common.logging.MoPubLog;

import java.util.Map;

public class AdPieRewardedVideo extends BaseAd implements RewardedVideoAd.RewardedVideoAdListener {
    private static final String ADAPTER_NAME = AdPieRewardedVideo.class.getSimpleName();

    private static final String APP_ID_KEY = "app_id";
    private static final String SLOT_ID_KEY = "slot_id";

    /**
     * Owned by this adapter; it is recreated on each load and set to null by onInvalidate.
     */
    private RewardedVideoAd mRewardedVideoAd;

    private String mAppID, mSlotID;

    @Override
    protected void load(Context context, AdData adData) throws Exception {

        ADXLogUtil.logEvent("AdPie", "RewardedVideo", "Load");

        // Failing here means neither app id nor slot id is refreshed and no SDK call is made; load
        // reports a configuration error.
        if (!extrasAreValid(context, adData)) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // When the stored consent result equals the ordinal of the denied state, no request is
        // sent and the load is reported as no fill.
        if (ADXGDPR.getResultGDPR(context.getApplicationContext()) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
            return;
        }

        // A repeated load first destroys the earlier ad object, so the adapter holds and listens
        // to only one RewardedVideoAd at a time.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }

        // The ad is bound to the slot id stored by extrasAreValid, and the callback methods below
        // receive its events.
        mRewardedVideoAd = new RewardedVideoAd(context, mSlotID);
        mRewardedVideoAd.setAdListener(this);

        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.LOAD_ATTEMPTED, ADAPTER_NAME);
        mRewardedVideoAd.load();
    }

    @Override
    protected void show() {
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.SHOW_ATTEMPTED, ADAPTER_NAME);

        // Plays only if the SDK reports a loaded ad; otherwise the interaction listener gets a
        // playback error, and the same code is logged as a show failure.
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            if (mInteractionListener != null) {
                mInteractionListener.onAdFailed(MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            }
            MoPubLog.log(getAdNetworkId(),
                    MoPubLog.AdapterLogEvent.SHOW_FAILED,
                    ADAPTER_NAME,
                    MoPubErrorCode.VIDEO_PLAYBACK_ERROR.getIntCode(),
                    MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
        }
    }

    @Override
    protected void onInvalidate() {
        // The null check makes a second invalidation, or one before any load, do nothing.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
            mRewardedVideoAd = null;
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected String getAdNetworkId() {
        // Returns an empty string until extras have been parsed, so log calls never receive a null
        // network id.
        return (mSlotID == null) ? "" : mSlotID;
    }

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull AdData adData) throws Exception {
        // Initializes only when both keys are present and the SDK is not yet initialized, yet
        // returns true in every case.
        if (extrasAreValid(launcherActivity, adData) && !AdPieSDK.getInstance().isInitialized()) {
            AdPieSDK.getInstance().initialize(launcherActivity, mAppID);
        }
        return true;
    }

    @Override
    public void onRewardedVideoLoaded() {
        ADXLogUtil.logEvent("AdPie", "RewardedVideo", "Success");

        if (mLoadListener != null) {
            mLoadListener.onAdLoaded();
        }

        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.LOAD_SUCCESS, ADAPTER_NAME);
    }

    @Override
    public void onRewardedVideoFailedToLoad(int errorCode) {
        ADXLogUtil.logEvent("AdPie", "RewardedVideo", "Failure, " + errorCode + AdPieError.getMessage(errorCode));

        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.LOAD_FAILED, ADAPTER_NAME);
        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "Failed to load AdPie rewarded video with message: " + AdPieError.getMessage(errorCode) + ". ErrorCode: " + errorCode);

        // Every AdPie error code is reported to MoPub as no fill; the original code and message
        // survive only in the logs above.
        if (mLoadListener != null) {
            mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onRewardedVideoClicked() {
        ADXLogUtil.logEvent("AdPie", "RewardedVideo", "Click");

        if (mInteractionListener != null) {
            mInteractionListener.onAdClicked();
        }

        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.CLICKED, ADAPTER_NAME);
    }

    @Override
    public void onRewardedVideoStarted() {
        ADXLogUtil.logEvent("AdPie", "RewardedVideo", "Impression");

        // A video start counts as both the shown event and the impression.
        if (mInteractionListener != null) {
            mInteractionListener.onAdShown();
            mInteractionListener.onAdImpression();
        }

        MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.SHOW_SUCCESS, ADAPTER_NAME);
    }

    @Override
    public void onRewardedVideoFinished(FinishState finishState) {
        // A reward is granted only for the COMPLETED state, with an empty label and amount 0; the
        // dismissed callback below fires for every finish state, after the reward when there is
        // one.
        if (finishState == FinishState.COMPLETED) {
            ADXLogUtil.logEvent("AdPie", "RewardedVideo", "Reward");

            if (mInteractionListener != null) {
                mInteractionListener.onAdComplete(MoPubReward.success("", 0));
            }

            MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.SHOULD_REWARD, ADAPTER_NAME, 0, "");
        }

        ADXLogUtil.logEvent("AdPie", "RewardedVideo", "Closed");

        if (mInteractionListener != null) {
            mInteractionListener.onAdDismissed();
        }
    }

    /**
     * Besides validating, this stores mAppID and mSlotID as a side effect. An empty map fails in
     * every case: with a load listener set it reports a configuration error and returns false, and
     * with none it falls through to the key check, which also fails.
     */
    private boolean extrasAreValid(Context context, AdData adData) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(adData);

        Map<String, String> extras = adData.getExtras();

        if (extras.isEmpty()) {
            MoPubLog.log(getAdNetworkId(), MoPubLog.AdapterLogEvent.CUSTOM, ADAPTER_NAME, "Server data is null or empty.");
            if (mLoadListener != null) {
                mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                return false;
            }
        }

        // Only the presence of the keys is checked; a missing key returns false without notifying
        // the listener here, and load reports that failure itself.
        if (!extras.containsKey(APP_ID_KEY) || !extras.containsKey(SLOT_ID_KEY)) {
            return false;
        }

        mAppID = extras.get(APP_ID_KEY);
        mSlotID = extras.get(SLOT_ID_KEY);

        return true;
    }
}
