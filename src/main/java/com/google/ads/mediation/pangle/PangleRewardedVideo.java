package com.google.ads.mediation.pangle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talralin.gdpr.ADXGDPR;
import com.talralin.util.ADXLogUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.ads.mediation.AdErrorUtil;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import org.json.JSONObject;

/** The Pangle mediation adapter for rewarded video ads. */
public class PangleRewardedVideo extends Adapter implements MediationRewardedAd {

    /**
     * Keys read from the JSON string held in the "parameter" server parameter.
     */
    public static final String APP_ID_EXTRA_KEY = "app_id";
    public static final String AD_PLACEMENT_ID_EXTRA_KEY = "ad_placement_id";
    private static final String DOMAIN = "com.google.ads.mediation.pangle";
    /**
     * Adapter-local error codes reported under DOMAIN.
     */
    private static final int ERROR_INVALID_SERVER_PARAMETERS = 101;
    private static final int ERROR_CONTEXT_NOT_ACTIVITY = 102;
    private static final int ERROR_AD_NOT_READY = 103;
    private static final int ERROR_SDK_INITIALIZATION = 104;
    private static final int ERROR_INTERNAL_SDK = 105;


    private MediationRewardedAdCallback mMediationRewardedAdCallback;
    private MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mMediationAdLoadCallback;
    private PangleAdRewardedAdLoader mPangleAdRewardedAdLoader;
    private Context mContext;


    @Override
    public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> list) {
        // Only checks the context type; no SDK setup happens here, as the Pangle SDK is
        // initialised in loadRewardedAd.
        if (!(context instanceof Activity)) {
            initializationCompleteCallback.onInitializationFailed("Pangle SDK requires an Activity context to initialize");
            return;
        }
        initializationCompleteCallback.onInitializationSucceeded();
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration adConfiguration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
        ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Load");

        Context context = adConfiguration.getContext();
        if (!(context instanceof Activity)) {
            ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Failure");

            callback.onFailure(AdErrorUtil.createSDKError(ERROR_CONTEXT_NOT_ACTIVITY, "Pangle SDK requires an Activity context to load ads.", DOMAIN));
            return;
        }
        Bundle serverParameters = adConfiguration.getServerParameters();

        String appId;
        String adPlacementId;
        // A missing "parameter", malformed JSON or a missing key all land in the same catch and
        // are reported as invalid server parameters.
        try {
            String parameter = serverParameters.getString("parameter");
            JSONObject parameterJson = new JSONObject(parameter);
            appId = parameterJson.getString(APP_ID_EXTRA_KEY);
            adPlacementId = parameterJson.getString(AD_PLACEMENT_ID_EXTRA_KEY);
        } catch (Exception e) {
            ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Failure");

            callback.onFailure(AdErrorUtil.createSDKError(ERROR_INVALID_SERVER_PARAMETERS, "Pangle SDK Internal Error", DOMAIN));
            return;
        }

        int resultGDPR = ADXGDPR.getResultGDPR(context.getApplicationContext());
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false) //Use TextureView control video display
                .appName("pangle_network")
                .setGDPR((resultGDPR == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) ? 1 : 0)
                .allowShowPageWhenScreenLock(false) //Whether to allow SDK to display draw video / chapter ads on the lock screen
                .debug(true) //Whether to use the sdk log printing function
                .supportMultiProcess(true) //Whether to support multiple processes
                .build();

        // The SDK is initialised on every load with this request's app id.
        TTAdManager ttAdManager = TTAdSdk.init(context, config);

        if (ttAdManager == null) {
            ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Failure");

            callback.onFailure(AdErrorUtil.createSDKError(ERROR_SDK_INITIALIZATION, "Pangle SDK Internal Error: Failed to create adManager",
                    DOMAIN));
            return;
        }

        // Kept so showAd can use the load-time Activity; the context passed to showAd is ignored.
        mContext = context;

        mMediationAdLoadCallback = callback;
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder().setCodeId(adPlacementId);

        // Requested creative size in pixels, portrait 1080x1920.
        adSlotBuilder.setImageAcceptedSize(1080, 1920);

        mPangleAdRewardedAdLoader = new PangleAdRewardedAdLoader(context);
        mPangleAdRewardedAdLoader.loadAdRewardedAdListener(adSlotBuilder.build(), ttAdManager.createAdNative(context.getApplicationContext()));
    }

    @Override
    public VersionInfo getVersionInfo() {
        return getSDKVersionInfo();
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        String versionString = TTAdSdk.getAdManager().getSDKVersion();
        String[] versionStringArr = versionString.split("\\.");
        int major = Integer.parseInt(versionStringArr[0]);
        int minor = Integer.parseInt(versionStringArr[1]);
        int micro = Integer.parseInt(versionStringArr[2]) * 100 + Integer.parseInt(versionStringArr[3]);

        return new VersionInfo(major, minor, micro);
    }

    @Override
    public void showAd(Context context) {
        // Falls back to the ad-not-ready error only when a show callback exists, i.e. after a
        // successful load.
        if (mPangleAdRewardedAdLoader != null && mContext instanceof Activity) {
            mPangleAdRewardedAdLoader.showFullVideo((Activity) mContext);
        } else if (mMediationRewardedAdCallback != null) {
            mMediationRewardedAdCallback.onAdFailedToShow(AdErrorUtil.createSDKError(ERROR_AD_NOT_READY, "No ad to show.", DOMAIN));
        }
    }

    /**
     * Wraps one load/show cycle; its listeners report into the outer adapter's callbacks.
     */
    public class PangleAdRewardedAdLoader {
        private TTAdNative.RewardVideoAdListener mRewardedAdListener;
        private TTRewardVideoAd.RewardAdInteractionListener mRewardAdInteractionListener;
        private TTRewardVideoAd mTTRewardVideoAd;
        /**
         * Set only on a non-null loaded ad; showFullVideo needs both this and the ad.
         */
        private boolean mIsLoaded;
        private Context mContext;

        PangleAdRewardedAdLoader(Context context) {
            mContext = context;
            mRewardedAdListener = new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Failure, " + errorCode + "(" + errorMsg + ")");

                    if (mMediationAdLoadCallback != null) {
                        mMediationAdLoadCallback.onFailure(AdErrorUtil.createSDKError(errorCode, errorMsg, DOMAIN));
                    }
                }

                @Override
                public void onRewardVideoCached() {
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    if (ad != null) {
                        mIsLoaded = true;
                        mTTRewardVideoAd = ad;
                        // The interaction listener is attached before onSuccess, so show events
                        // can reach the callback returned by onSuccess.
                        mTTRewardVideoAd.setRewardAdInteractionListener(mRewardAdInteractionListener);

                        ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Success");

                        if (mMediationAdLoadCallback != null) {
                            // onSuccess returns the callback used for every later show, click and
                            // reward event.
                            mMediationRewardedAdCallback = mMediationAdLoadCallback.onSuccess(PangleRewardedVideo.this);
                        }
                    } else {
                        ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Failure");

                        if (mMediationAdLoadCallback != null) {
                            mMediationAdLoadCallback.onFailure(AdErrorUtil.createSDKError(ERROR_INTERNAL_SDK, "Pangle SDK Internal Error : TTRewardVideoAd is null.", DOMAIN));
                        }
                    }
                }
            };

            mRewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdShow() {
                    ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Impression");

                    if (mMediationRewardedAdCallback != null) {
                        mMediationRewardedAdCallback.onAdOpened();
                        // Opened and video start are reported together on the single show event.
                        mMediationRewardedAdCallback.onVideoStart();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Click");

                    if (mMediationRewardedAdCallback != null) {
                        mMediationRewardedAdCallback.reportAdClicked();
                    }
                }

                @Override
                public void onAdClose() {
                    ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Closed");

                    if (mMediationRewardedAdCallback != null) {
                        mMediationRewardedAdCallback.onAdClosed();
                    }
                }

                @Override
                public void onVideoComplete() {
                    ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Reward");

                    if (mMediationRewardedAdCallback != null) {
                        mMediationRewardedAdCallback.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    if (mMediationRewardedAdCallback != null) {
                        mMediationRewardedAdCallback.onAdFailedToShow(AdErrorUtil.createSDKError(ERROR_INTERNAL_SDK, "A video error occurred.", DOMAIN));
                    }
                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, final String rewardName, int errorCode, String errorMsg) {
                    Log.d("PangleRewardedVideo", "onRewardVerify():" + rewardVerify + ", errorCode = " + errorCode + ", errorMsg = " + errorMsg);

                    // A reward is passed on only when Pangle verifies it; failed verification is
                    // just logged.
                    if (rewardVerify) {
                        final int amount = rewardAmount;
                        final String type = (rewardName);
                        RewardItem rewardItem = new RewardItem() {
                            @Override
                            public String getType() {
                                return type;
                            }

                            @Override
                            public int getAmount() {
                                return amount;
                            }
                        };

                        if (mMediationRewardedAdCallback != null) {
                            mMediationRewardedAdCallback.onUserEarnedReward(rewardItem);
                        }
                    }
                }

                @Override
                public void onSkippedVideo() {

                }
            };
        }


        void loadAdRewardedAdListener(final AdSlot adSlot, final TTAdNative ttAdNative) {
            // The placement id must be non-empty; otherwise the load fails at once without calling
            // the SDK.
            if (ttAdNative != null && mContext != null && adSlot != null && !TextUtils.isEmpty(adSlot.getCodeId())) {
                ttAdNative.loadRewardVideoAd(adSlot, mRewardedAdListener);
            } else {
                ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Failure");

                if(mMediationAdLoadCallback != null) {
                    mMediationAdLoadCallback.onFailure(AdErrorUtil.createSDKError(ERROR_INTERNAL_SDK, "Pangle SDK Internal Error", DOMAIN));
                }
            }
        }


        void showFullVideo(Activity activity) {
            if (mTTRewardVideoAd != null && mIsLoaded) {
                mTTRewardVideoAd.showRewardVideoAd(activity);
            } else {
                ADXLogUtil.logOtherEvent("Pangle", "RewardedAd", "Failure");

                if (mMediationRewardedAdCallback != null) {
                    mMediationRewardedAdCallback.onAdFailedToShow(AdErrorUtil.createSDKError(ERROR_AD_NOT_READY, "No ad to show.", DOMAIN));
                }
            }
        }

        /**
         * Drops references so the context and ad can be collected; the loader cannot show
         * afterwards.
         */
        public void destroy() {
            mContext = null;
            mTTRewardVideoAd = null;
            mRewardedAdListener = null;
            mRewardAdInteractionListener = null;
        }
    }
}
