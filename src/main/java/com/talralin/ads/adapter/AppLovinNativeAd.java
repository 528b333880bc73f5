/*
 * Loads AppLovin MAX native ads for the mediation layer and passes them on to AppLovinAdRenderer.
 * loadAd, or the deprecated loadNativeAd, reads the unit id and bidding settings from server
 * extras, builds an AppLovinNativeAdService and calls its load. The service owns the
 * MaxNativeAdLoader and keeps the latest MaxAd and its MaxNativeAdView for the renderer. It
 * reports load, failure, clicks and paid revenue through whichever listener its constructor
 * received, and destroy releases the ad and then the loader.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talralin.ads.common.CustomEvent;
import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.mediation.MediationSDK;
import com.talralin.ads.mediation.util.DisplayUtil;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.applovin.mediation.AppLovinUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.Map;

public class AppLovinNativeAd extends NativeCustomEvent {
    private static String TAG = AppLovinNativeAd.class.getSimpleName();

    @Override
    public void loadAd(Context context, Map<String, String> serverExtra, CustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtra);

        // The binder is looked up by this mediation unit's id; without it there is no layout to
        // build, so the load fails immediately.
        AdxViewBinder adxViewBinder = AdxNativeAdFactory.getAdxViewBinder(mAdxUnitId);

        if (adxViewBinder == null) {
            if (customEventListener != null) {
                customEventListener.onAdError();
            }
            return;
        }

        // "adunit_id" is preferred, with "zone_id" as fallback. For example, {"zone_id":"z1"}
        // loads unit z1, while an empty or missing value under both keys reports an error.
        String unitId = serverExtra.get("adunit_id");
        if (TextUtils.isEmpty(unitId)) {
            unitId = serverExtra.get("zone_id");
        }

        if (TextUtils.isEmpty(unitId)) {
            if (customEventListener != null) {
                customEventListener.onAdError();
            }
            return;
        }

        boolean enableBiddingKit = false;
        double eCPM = 0.0;
        String biddingPlatform = null;

        // Boolean.parseBoolean never throws and gives true only for "true" in any letter case. A
        // bad "ecpm" such as "abc" throws NumberFormatException, which leaves eCPM at 0.0 and
        // skips the "biddingPlatform" read, so biddingPlatform stays null.
        try {
            if (serverExtra.containsKey("enableBiddingKit")) {
                enableBiddingKit = Boolean.parseBoolean(serverExtra.get("enableBiddingKit"));
            }

            if (serverExtra.containsKey("ecpm")) {
                eCPM = Double.parseDouble(serverExtra.get("ecpm"));
            }

            if (serverExtra.containsKey("biddingPlatform")) {
                biddingPlatform = serverExtra.get("biddingPlatform");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // mBaseNativeAd is set before load runs, so the field already holds the service when
        // loader callbacks arrive.
        mBaseNativeAd = new AppLovinNativeAdService(
            this,
            context,
            getCustomEvent(),
            customEventListener,
            unitId,
            adxViewBinder,
                enableBiddingKit,
                biddingPlatform,
                eCPM
        );

        ((AppLovinNativeAdService)mBaseNativeAd).load();
    }

    /**
     * This older path takes the binder key from local extras under "AdUnitId" and reports through
     * CustomEventNativeListener without null checks. Unlike loadAd, it refuses child users before
     * creating the service.
     */
    @Deprecated
    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        ADXLogUtil.d(TAG, ":::loadNativeAd:::" + serverExtras);

        AdxViewBinder adxViewBinder = AdxNativeAdFactory.getAdxViewBinder((String) localExtras.get("AdUnitId"));

        if (adxViewBinder == null) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        String unitId = serverExtras.get("adunit_id");
        if (TextUtils.isEmpty(unitId)) {
            unitId = serverExtras.get("zone_id");
        }

        if (TextUtils.isEmpty(unitId)) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        boolean enableBiddingKit = false;
        double eCPM = 0.0;
        String biddingPlatform = null;

        try {
            if (serverExtras.containsKey("enableBiddingKit")) {
                enableBiddingKit = Boolean.parseBoolean(serverExtras.get("enableBiddingKit"));
            }

            if (serverExtras.containsKey("ecpm")) {
                eCPM = Double.parseDouble(serverExtras.get("ecpm"));
            }

            if (serverExtras.containsKey("biddingPlatform")) {
                biddingPlatform = serverExtras.get("biddingPlatform");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppLovinUtils.isChildUser()) {
            Log.d(TAG, "MobileAds.getRequestConfiguration() indicates the user is a child. AppLovin SDK 13.0.0 or higher does not support child users.");
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        AppLovinNativeAdService appLovinNativeAdService = new AppLovinNativeAdService(
                context,
                getCustomEvent(),
                customEventNativeListener,
                unitId,
                adxViewBinder,
                enableBiddingKit,
                biddingPlatform,
                eCPM
        );
        appLovinNativeAdService.load();
    }

    /**
     * Wraps one MaxNativeAdLoader and the ad it last loaded, and turns loader callbacks into
     * mediation listener calls and BaseNativeAd notifications.
     */
    static class AppLovinNativeAdService extends BaseNativeAd {
        private Context mContext;

        /**
         * Only one of this and mCustomEventListener is set, depending on the constructor used;
         * every callback null-checks both.
         */
        private CustomEventNativeListener mCustomEventNativeListener;

        private String mAdUnitId;
        private AdxViewBinder mViewBinder;

        private MaxNativeAdLoader mNativeAdLoader;
        private MaxAd mNativeAd;
        private MaxNativeAdView mNativeAdView;

        private CustomEventListener mCustomEventListener;

        private boolean mEnableBiddingKit;
        private double mEcpm;
        /**
         * Set only by the constructor used from loadAd. It is used to clear the adapter's custom
         * event when a bidding load is won by a network other than ADX.
         */
        private AppLovinNativeAd mAppLovinNativeAd;
        private CustomEvent mCustomEvent;
        private String mBiddingPlatform;

        AppLovinNativeAdService(AppLovinNativeAd appLovinNativeAd,
                                Context context,
                                CustomEvent customEvent,
                                CustomEventListener listener,
                                String adUnitId,
                                AdxViewBinder viewBinder,
                                boolean enableBiddingKit,
                                String biddingPlatform,
                                double ecpm) {
            mCustomEvent = customEvent;

            mCustomEventListener = listener;

            mAppLovinNativeAd = appLovinNativeAd;

            mContext = context;
            mViewBinder = viewBinder;
            mAdUnitId = adUnitId;

            mEnableBiddingKit = enableBiddingKit;
            mBiddingPlatform = biddingPlatform;
            mEcpm = ecpm;
        }

        AppLovinNativeAdService(Context context,
                                CustomEvent customEvent,
                                CustomEventNativeListener customEventNativeListener,
                                String adUnitId,
                                AdxViewBinder viewBinder,
                                boolean enableBiddingKit,
                                String biddingPlatform,
                                double ecpm) {
            mCustomEvent = customEvent;
            mCustomEventNativeListener = customEventNativeListener;

            mContext = context;
            mViewBinder = viewBinder;
            mAdUnitId = adUnitId;

            mEnableBiddingKit = enableBiddingKit;
            mBiddingPlatform = biddingPlatform;
            mEcpm = ecpm;
        }

        private void load() {
            ADXLogUtil.logAdapterEvent("AppLovin", "Native", "Load");

            mNativeAdLoader = new MaxNativeAdLoader(mAdUnitId, mContext);
            // "enable_bidding" is always passed. The eCPM and custom event are passed only with
            // bidding, and the extra "jC7Fp" parameter only when no bidding platform was named.
            mNativeAdLoader.setLocalExtraParameter("enable_bidding", mEnableBiddingKit);
            if (mEnableBiddingKit) {
                mNativeAdLoader.setLocalExtraParameter("adx_ecpm", String.valueOf(mEcpm));
                mNativeAdLoader.setLocalExtraParameter("custom_event", mCustomEvent);
                if (TextUtils.isEmpty(mBiddingPlatform)) {
                    mNativeAdLoader.setExtraParameter("jC7Fp", String.valueOf(mEcpm));
                }
            }
            mNativeAdLoader.setExtraParameter("disable_auto_retries", "true");
            mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                    ADXLogUtil.logAdapterEvent("AppLovin", "Native", "Success");
                    String networkName = ad.getNetworkName();
                    ADXLogUtil.d(TAG, "onNativeAdLoaded : " + networkName);

                    // With bidding on, a result served by the "ADX" network is reported as a
                    // failure and returns before the ad is stored. Any other network clears the
                    // adapter's custom event, but only on the loadAd path.
                    if (mEnableBiddingKit) {
                        if (!TextUtils.isEmpty(networkName) && networkName.equals("ADX")) {
                            if (mCustomEventNativeListener != null) {
                                mCustomEventNativeListener.onNativeAdFailed();
                            }

                            if (mCustomEventListener != null) {
                                mCustomEventListener.onAdError();
                            }

                            return;
                        } else if (mAppLovinNativeAd != null) {
                            mAppLovinNativeAd.setCustomEvent(null);
                        }
                    }

                    // A previous ad from this loader is released before the new one replaces it,
                    // so repeated loads do not keep old ads alive.
                    if (mNativeAd != null) {
                        mNativeAdLoader.destroy(mNativeAd);
                    }
                    mNativeAd = ad;
                    mNativeAdView = nativeAdView;

                    // The options (ad choices) container is forced to a 20 dp square only when it
                    // sits in a LinearLayout; other parents keep its size.
                    ViewGroup optionsViewGroup = mNativeAdView.getOptionsContentViewGroup();
                    if (optionsViewGroup != null) {
                        if (optionsViewGroup.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) optionsViewGroup.getLayoutParams();

                            layoutParams.width = DisplayUtil.dpToPx(mNativeAdView.getContext(), 20);
                            layoutParams.height = DisplayUtil.dpToPx(mNativeAdView.getContext(), 20);

                            optionsViewGroup.setLayoutParams(layoutParams);
                        }
                    }

                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdLoaded(AppLovinNativeAdService.this);
                    }

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdLoaded();
                    }
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                    // The failure log includes the error code, message and waterfall. The failure
                    // is then forwarded to whichever listener is set.
                    ADXLogUtil.logAdapterEvent("AppLovin", "Native", "Failure, " + error.getCode() + "(" + error.getMessage() + ") waterfall: " + error.getWaterfall());
                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdFailed();
                    }

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                    notifyAdClicked();
                    ADXLogUtil.logAdapterEvent("AppLovin", "Native", "Click");
                }
            });

            mNativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    // Revenue for one impression is scaled by 1000 to the per-thousand figure
                    // passed to onPaidEvent; for example, revenue 0.0025 gives an eCPM of 2.5.
                    double revenue = ad.getRevenue();
                    double ecpm = revenue * 1000;

                    // Detailed revenue logging happens only when the SDK configuration enables
                    // logging; onPaidEvent is called either way.
                    if (MediationSDK.getInstance().getConfiguration().isSdkLog()) {
                        ADXLogUtil.d(TAG, "AppLovin onAdRevenuePaid - " + ad);
                        ADXLogUtil.d(TAG, "AppLovin onAdRevenuePaid - " + "Revenue : " + revenue + ", RevenuePrecision : " + ad.getRevenuePrecision() + ", " + "ecpm : " + ecpm);
                    }

                    onPaidEvent(ecpm);
                }
            });

            // A fresh MaxNativeAdView is passed in; the view returned in onNativeAdLoaded is
            // stored and later shown by the renderer.
            mNativeAdLoader.loadAd(createNativeAdView());
        }

        /**
         * Maps the binder's ids onto MaxNativeAdViewBinder, so the AppLovin view reuses the app's
         * layout. adChoiceContainerId becomes the options container that onNativeAdLoaded resizes.
         */
        private MaxNativeAdView createNativeAdView() {
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(mViewBinder.layoutId)
                    .setTitleTextViewId(mViewBinder.titleId)
                    .setBodyTextViewId(mViewBinder.textId)
                    .setIconImageViewId(mViewBinder.iconImageId)
                    .setMediaContentViewGroupId(mViewBinder.mediaViewContainerId)
                    .setOptionsContentViewGroupId(mViewBinder.adChoiceContainerId)
                    .setCallToActionButtonId(mViewBinder.callToActionId)
                    .build();
            return new MaxNativeAdView(binder, mContext);
        }

        @Override
        public void prepare(View view) {

        }

        @Override
        public void destroy() {
            // The ad is released through the loader before the loader itself is destroyed. Nulling
            // the loader makes a second destroy call do nothing.
            if (mNativeAdLoader != null) {
                if (mNativeAd != null) {
                    mNativeAdLoader.destroy(mNativeAd);
                    mNativeAd = null;
                }
                mNativeAdLoader.destroy();
                mNativeAdLoader = null;
            }
        }

        @Override
        public void clear(View view) {

        }

        /**
         * This is null before a successful load and after destroy.
         */
        public MaxAd getNativeAd() {
            return mNativeAd;
        }

        /**
         * This is null until a load succeeds. destroy does not clear it.
         */
        public MaxNativeAdView getNativeAdView() {
            return mNativeAdView;
        }
    }
}
