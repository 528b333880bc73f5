/*
 * Adapts the AdPie SDK's native ad to the mediation layer's native ad model. Each load entry point
 * reads the app id from "mid" and the slot id from "sid", fails through its listener when either
 * is empty, makes sure the SDK is initialized, and then requests an ad. A loaded ad is copied into
 * an AdxSimpleNativeAd, which reports impressions and clicks to the ad's tracking URLs and to the
 * framework. The fields loadAd writes, including the parsed "ecpm", are shared with the inner ad,
 * which reads mEcpm when an impression is recorded.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.mediation.util.ReportUtil;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.SimpleNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.ads.nativeads.event.NativeAdClickHandler;
import com.talralin.ads.nativeads.tracker.ImpressionTracker;
import com.talralin.util.ADXLogUtil;
import com.tellalin.adpie.sdk.AdPieSDK;
import com.tellalin.adpie.sdk.NativeAd;
import com.tellalin.adpie.sdk.nativeads.NativeAdData;
import com.tellalin.adpie.sdk.nativeads.NativeAdView;

import java.util.ArrayList;
import java.util.Map;

public class AdxAdPieNativeAd extends NativeCustomEvent {
    private String TAG = "AdxAdPieNativeAd";
    private Context mContext;
    private String mAppId;
    private String mAdUnitId;
    private CustomEventListener mCustomEventListener;
    private CustomEventNativeListener mCustomEventNativeListener;

    /**
     * mFloorPrice keeps the raw "ecpm" text that is sent to AdPie as floorPrice, and mEcpm is the
     * parsed value reported as paid revenue. loadNativeAd sets neither, so that path uses whatever
     * loadAd last left, or null and 0.0.
     */
    private double mEcpm;
    private String mFloorPrice;


    @Override
    public void loadAd(Context context, Map<String, String> mExtras, CustomEventListener customEventListener) {
        ADXLogUtil.d(TAG,":::loadAd:::" + mExtras);

        mContext = context;
        mCustomEventListener = customEventListener;

        mAppId = mExtras.get("mid");
        mAdUnitId = mExtras.get("sid");

        // mFloorPrice is assigned before parsing, so a value like "abc" still reaches the request
        // as the floor price while mEcpm keeps its old value. A missing key gives null,
        // parseDouble throws NullPointerException, and both cases are caught here.
        try{
            mFloorPrice = mExtras.get("ecpm");
            mEcpm = Double.parseDouble(mExtras.get("ecpm"));
        }catch(Exception e){
            e.printStackTrace();
        }

        // Missing ids end the load with onAdError before any SDK call, so the SDK is never
        // initialized with an empty app id.
        if(TextUtils.isEmpty(mAppId)){
            Log.d(TAG, "The AppId cannot be null.");
            if(mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }
        if(TextUtils.isEmpty(mAdUnitId)){
            Log.d(TAG, "The AdUnitId cannot be null.");
            if(mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        // Initialization is started only when the singleton reports it is not yet initialized, and
        // the request below is issued right away rather than from an initialization callback.
        if(!AdPieSDK.getInstance().isInitialized()){
            AdPieSDK.getInstance().initialize(mContext.getApplicationContext(), mAppId);
        }
        requestAd2();
    }

    @Override
    @Deprecated
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        ADXLogUtil.d(TAG,":::loadNativeAd:::" + serverExtras);
        mContext = context;
        mCustomEventNativeListener = customEventNativeListener;

        mAppId = serverExtras.get("mid");
        mAdUnitId = serverExtras.get("sid");

        if(TextUtils.isEmpty(mAppId)){
            Log.d(TAG, "The AppId cannot be null.");
            mCustomEventNativeListener.onNativeAdFailed();
            return;
        }
        if(TextUtils.isEmpty(mAdUnitId)){
            Log.d(TAG, "The AdUnitId cannot be null.");
            mCustomEventNativeListener.onNativeAdFailed();
            return;
        }

        // Unlike loadAd, this path waits for the initialization callback before requesting, and it
        // requests whatever onCompleted reports for isAdPieServer.
        if(!AdPieSDK.getInstance().isInitialized()){
            AdPieSDK.getInstance().initialize(mContext.getApplicationContext(), mAppId, new AdPieSDK.OnInitializedListener() {
                @Override
                public void onCompleted(boolean isAdPieServer) {
                    requestAd();
                }
            });
        }else{
            requestAd();
        }
    }

    /**
     * Serves the loadNativeAd path. The AdxSimpleNativeAd constructor itself reports success or
     * failure to mCustomEventNativeListener, so the created object is not kept here.
     */
    private void requestAd(){
        ADXLogUtil.logAdapterEvent("AdPie", "Native", "Load");

        final NativeAd nativeAd = new NativeAd(mContext, null);
        nativeAd.setSlotId(mAdUnitId);
        nativeAd.setAdListener(new NativeAd.AdListener() {
            @Override
            public void onAdLoaded(NativeAdView nativeAdView) {
                ADXLogUtil.logAdapterEvent("AdPie", "Native", "Success");
                new AdxSimpleNativeAd(mContext, mCustomEventNativeListener, nativeAdView, nativeAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ADXLogUtil.logAdapterEvent("AdPie", "Native", "Failure, " + errorCode);
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdFailed();
                }
            }

            @Override
            public void onAdClicked() {
                // Not used
            }

            @Override
            public void onAdShown() {
                // Not used
            }
        });
        nativeAd.setExtraParameter("floorPrice", mFloorPrice);
        nativeAd.loadAd();
    }

    /**
     * Serves loadAd. A bridging CustomEventNativeListener turns the inner ad's success or failure
     * into CustomEventListener callbacks and stores the ad in the inherited mBaseNativeAd.
     */
    private void requestAd2(){
        ADXLogUtil.logAdapterEvent("AdPie", "Native", "Load");

        final NativeAd nativeAd = new NativeAd(mContext, null);
        nativeAd.setSlotId(mAdUnitId);
        nativeAd.setAdListener(new NativeAd.AdListener() {
            @Override
            public void onAdLoaded(NativeAdView nativeAdView) {
                // The constructor calls the bridging listener before it returns, so
                // onNativeAdLoaded sets mBaseNativeAd first and this assignment then stores the
                // same object again.
                mBaseNativeAd = new AdxSimpleNativeAd(mContext, new CustomEventNativeListener() {
                    @Override
                    public void onNativeAdLoaded(BaseNativeAd baseNativeAd) {
                        mBaseNativeAd = baseNativeAd;
                        ADXLogUtil.logAdapterEvent("AdPie", "Native", "Success");

                        if (mCustomEventListener != null) {
                            mCustomEventListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onNativeAdFailed() {
                        ADXLogUtil.logAdapterEvent("AdPie", "Native", "Failure");

                        if (mCustomEventListener != null) {
                            mCustomEventListener.onAdError();
                        }
                    }
                }, nativeAdView, nativeAd);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ADXLogUtil.logAdapterEvent("AdPie", "Native", "Failure, " + errorCode);

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onAdClicked() {
                // Not used
            }

            @Override
            public void onAdShown() {
                // Not used
            }
        });
        nativeAd.setExtraParameter("floorPrice", mFloorPrice);
        nativeAd.loadAd();
    }

    /**
     * Copies the AdPie ad's creative fields into SimpleNativeAd at construction and keeps the SDK
     * NativeAd only so destroy can release it. Impression and click reporting use the tracking URL
     * lists captured here.
     */
    class AdxSimpleNativeAd extends SimpleNativeAd{
        private Context mContext;
        private NativeAd mNativeAd;

        private ImpressionTracker mImpressionTracker;
        private NativeAdClickHandler mNativeAdClickHandler;
        private CustomEventNativeListener mCustomEventNativeListener;

        private ArrayList<String> trackingImpUrls;
        private ArrayList<String> trackingClkUrls;

        /**
         * Any exception while reading the data, for example a null NativeAdData, is reported
         * through onNativeAdFailed instead of escaping the constructor.
         */
        public AdxSimpleNativeAd(Context context, CustomEventNativeListener customEventNativeListener, NativeAdView nativeAdView, NativeAd nativeAd){
            try{
                mContext = context.getApplicationContext();
                mNativeAd = nativeAd;
                mImpressionTracker = new ImpressionTracker(mContext);
                mNativeAdClickHandler = new NativeAdClickHandler(mContext);
                mCustomEventNativeListener = customEventNativeListener;

                NativeAdData nativeAdData = nativeAdView.getNativeAdData();
                trackingImpUrls = nativeAdData.getTrackingImpUrls();
                trackingClkUrls = nativeAdData.getTrackingClkUrls();
                setTitle(nativeAdData.getTitle());
                setText(nativeAdData.getDescription());
                setIconImageUrl(nativeAdData.getIconImageUrl());
                setMainImageUrl(nativeAdData.getMainImageUrl());
                // An empty or null call to action falls back to the fixed label "Click Here", and
                // the privacy icon fields are set only when AdPie supplies them.
                if(!TextUtils.isEmpty(nativeAdData.getCallToAction())){
                    setCallToAction(nativeAdData.getCallToAction());
                }else{
                    setCallToAction("Click Here");
                }
                setClickDestinationUrl(nativeAdData.getLink());
                if(!TextUtils.isEmpty(nativeAdData.getOptoutLink())) setPrivacyInformationIconClickThroughUrl(nativeAdData.getOptoutLink());
                if(!TextUtils.isEmpty(nativeAdData.getOptoutImageUrl())) setPrivacyInformationIconImageUrl(nativeAdData.getOptoutImageUrl());
                // The SDK view is destroyed once its data has been copied, because this ad is
                // rendered from its own fields and not from nativeAdView.
                nativeAdView.destroy();

                // Success is reported last, so listeners only see a fully populated ad.
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdLoaded(this);
                }
            }catch (Exception e){
                e.printStackTrace();
                if(mCustomEventNativeListener != null){
                    mCustomEventNativeListener.onNativeAdFailed();
                }
            }
        }

        @Override
        public void recordImpression(View view) {
            ADXLogUtil.logAdapterEvent("AdPie", "Native", "Impression");

            // Fires the impression tracking URLs, then the framework's impression callback, then a
            // paid event with the outer mEcpm, which is 0.0 when "ecpm" never parsed.
            ReportUtil.sendReport("NATIVE_IMPRESSION_TAG", trackingImpUrls);

            notifyAdImpressed();

            onPaidEvent(mEcpm);
        }

        @Override
        public void prepare(View view) {
            // Attaches the view to the impression tracker and the click handler with this ad as
            // the target, and clear undoes both for the same view.
            if (mImpressionTracker != null) {
                mImpressionTracker.addView(view, this);
            }
            if (mNativeAdClickHandler != null) {
                mNativeAdClickHandler.setOnClickListener(view, this);
            }
        }

        @Override
        public void clear(View view) {
            if (mImpressionTracker != null) {
                mImpressionTracker.removeView(view);
            }
            if (mNativeAdClickHandler != null) {
                mNativeAdClickHandler.clearOnClickListener(view);
            }
        }

        @Override
        public void handleClick(View view) {
            ADXLogUtil.logAdapterEvent("AdPie", "Native", "Click");

            // Click URLs are reported and the click is notified before the destination opens, so
            // both happen even if opening the URL fails.
            ReportUtil.sendReport("NATIVE_CLICK_TAG", trackingClkUrls);

            notifyAdClicked();

            if (mNativeAdClickHandler != null) {
                mNativeAdClickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
            }

        }

        @Override
        public void destroy() {
            // Nulling the reference makes a second destroy a no-op.
            if(mNativeAd != null){
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }
    }
}
