/*
 * Adapts MoPub static native ads to the NativeCustomEvent contract. loadNativeAd reads the
 * "adunit_id" server extra, initializes the MoPub SDK when needed, and then creates a
 * MoPubNativeAdService and calls load. The service requests title, text, icon, main image and
 * call-to-action assets and accepts only a StaticNativeAd. It builds image views for the icon,
 * main image and privacy icon, then hands itself to the listener as the loaded ad. Its text
 * getters read the stored StaticNativeAd and return null before a successful load or after
 * destroy. Impressions and clicks come back through notifyAdImpressed and notifyAdClicked.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talralin.ads.mediation.util.ClickThroughUtil;
import com.talralin.ads.mediation.util.DisplayUtil;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.ads.nativeads.util.NativeImageUtil;
import com.talralin.util.ADXLogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;
import java.util.Map;

public class MoPubNativeAd extends NativeCustomEvent {
    private static String TAG = "MoPubNativeAd";

    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        ADXLogUtil.d(TAG, ":::loadNativeAd:::"+serverExtras);
        // A missing or empty ad unit fails at once. Otherwise the id serves both as the
        // SdkConfiguration key and as the MoPubNative ad unit.
        final String adUnitId  = serverExtras.get("adunit_id");
        if(TextUtils.isEmpty(adUnitId)){
            Log.d(TAG, "The AdUnitId cannot be null.");
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        // Both branches build the service the same way. The initialized branch does it at once,
        // and the other waits for onInitializationFinished.
        if(!MoPub.isSdkInitialized()) {
            ADXLogUtil.d(TAG, ":::MoPub Initialize:::");
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId).withLogLevel(MoPubLog.LogLevel.INFO).build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    ADXLogUtil.d(TAG, ":::MoPub initialization completed:::");
                    MoPubNativeAdService adService = new MoPubNativeAdService(context, adUnitId, customEventNativeListener);
                    adService.load();
                }
            });
        } else {
            MoPubNativeAdService adService = new MoPubNativeAdService(context, adUnitId, customEventNativeListener);
            adService.load();
        }
    }

    /**
     * Wraps one MoPub native request. load fills the fields below when the ad arrives, and the
     * AdxMediaNativeAd getters expose them to the mediation layer.
     */
    static class MoPubNativeAdService extends AdxMediaNativeAd {
        private Context mContext;
        private String mAdUnitId;
        private CustomEventNativeListener mCustomEventNativeListener;

        /**
         * Set only after onNativeLoad confirms a StaticNativeAd, and cleared by destroy. The
         * getters test it for null.
         */
        private StaticNativeAd mStaticNativeAd;
        /**
         * These three views are created in onNativeLoad and filled by NativeImageUtil, so
         * getIconDrawable returns whatever drawable the icon view holds when it is called.
         */
        private ImageView mIconImageView;
        private ImageView mMainImageView;
        private ImageView mPrivacyIconImageView;

        public MoPubNativeAdService(Context context, String adUnitId, CustomEventNativeListener customEventNativeListener) {
            mContext = context;
            mAdUnitId = adUnitId;
            mCustomEventNativeListener = customEventNativeListener;
        }

        public void load(){
            ADXLogUtil.logAdapterEvent("MoPub", "Native", "Load");
           MoPubNative mpn = new com.mopub.nativeads.MoPubNative(mContext, mAdUnitId, new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    // The event listener is attached before the type check, so an ad that is then
                    // rejected still carries it.
                    nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View banner) {
                            ADXLogUtil.logAdapterEvent("MoPub", "Native", "Impression");
                            notifyAdImpressed();
                        }

                        @Override
                        public void onClick(View view) {
                            ADXLogUtil.logAdapterEvent("MoPub", "Native", "Click");
                            notifyAdClicked();
                        }
                    });

                    BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
                    // Verify that this is StaticNativeAd.
                    if (!(baseNativeAd instanceof StaticNativeAd)) {
                        // A non-static ad counts as a load failure, and the service fields are
                        // left untouched.
                        ADXLogUtil.logAdapterEvent("MoPub", "Native", "Failure");
                        ADXLogUtil.d(MoPubNativeAd.TAG, "Loaded native ad is not an instance of StaticNativeAd.");
                        if(mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdFailed();
                        }
                        return;
                    }

                    mStaticNativeAd = (StaticNativeAd) baseNativeAd;

                    mIconImageView = new ImageView(mContext);
                    mMainImageView = new ImageView(mContext);
                    mPrivacyIconImageView = new ImageView(mContext);

                    // The privacy icon is fixed at 20 by 20 dp, converted to pixels for the
                    // current display.
                    mPrivacyIconImageView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dpToPx(mContext, 20), DisplayUtil.dpToPx(mContext, 20)));
                    mPrivacyIconImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Errors from opening the privacy click-through URL are printed and
                            // swallowed, so a tap on the icon does not throw into the view system.
                            try {
                                ClickThroughUtil.goToBrowser(v.getContext(), mStaticNativeAd.getPrivacyInformationIconClickThroughUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Each image URL is loaded into its own view. The views are returned as they
                    // are by getIconDrawable's source, getMediaView and getAdChoiceView.
                    NativeImageUtil.loadImage(mStaticNativeAd.getIconImageUrl(), mIconImageView);
                    NativeImageUtil.loadImage(mStaticNativeAd.getMainImageUrl(), mMainImageView);
                    NativeImageUtil.loadImage(mStaticNativeAd.getPrivacyInformationIconImageUrl(), mPrivacyIconImageView);

                    ADXLogUtil.d(MoPubNativeAd.TAG, "icon url : "+mStaticNativeAd.getIconImageUrl());
                    ADXLogUtil.d(MoPubNativeAd.TAG, "main url : "+mStaticNativeAd.getMainImageUrl());
                    ADXLogUtil.d(MoPubNativeAd.TAG, "privacyIcon url : "+mStaticNativeAd.getPrivacyInformationIconImageUrl());

                    ADXLogUtil.logAdapterEvent("MoPub", "Native", "Success");
                    // Success is signalled only after the ad and views are stored, so the listener
                    // can read assets from this service as soon as it is called.
                    if(mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdLoaded(MoPubNativeAdService.this);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    ADXLogUtil.logAdapterEvent("MoPub", "Native", "Failure, "+errorCode);
                    if(mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdFailed();
                    }
                }
            });

            // The renderer is built from a ViewBinder with layout id 0 and no view ids bound. The
            // assets are exposed through this service's getters and image views instead.
            final ViewBinder viewBinder = new ViewBinder.Builder(0).build();
            MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

            mpn.registerAdRenderer(staticNativeAdRenderer);
            // The requested asset set leaves out the privacy icon, which is read from the
            // StaticNativeAd after load.
            mpn.makeRequest(new RequestParameters.Builder().desiredAssets(EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT)).build());
        }

        @Override
        public void destroy() {
            // Only the MoPub ad is released. The image views stay, so getMediaView and
            // getAdChoiceView still return them after destroy.
            if(mStaticNativeAd != null){
                mStaticNativeAd.destroy();
                mStaticNativeAd = null;
            }
        }

        @Override
        public String getTitle() {
            if(mStaticNativeAd != null){
                return mStaticNativeAd.getTitle();
            }else {
                return null;
            }
        }

        @Override
        public String getText() {
            if(mStaticNativeAd != null){
                return mStaticNativeAd.getText();
            }else {
                return null;
            }
        }

        @Override
        public String getCallToAction() {
            if(mStaticNativeAd != null){
                return mStaticNativeAd.getCallToAction();
            }else {
                return null;
            }
        }

        @Override
        public String getAdvertiserName() {
            if(mStaticNativeAd != null){
                return mStaticNativeAd.getSponsored();
            }else {
                return null;
            }
        }

        @Override
        public View getAdChoiceView() {
            return mPrivacyIconImageView;
        }

        @Override
        public Drawable getIconDrawable() {
            if(mIconImageView != null){
                return mIconImageView.getDrawable();
            }else {
                return null;
            }
        }

        @Override
        public String getIconImageUrl() {
            if(mStaticNativeAd != null){
                return mStaticNativeAd.getIconImageUrl();
            }else {
                return null;
            }
        }

        @Override
        public View getMediaView() {
            return mMainImageView;
        }

        @Override
        public void prepare(View view) {
            // Passes the given view to the StaticNativeAd for impression and click tracking, and
            // does nothing before a successful load or after destroy.
            if(mStaticNativeAd != null) {
                mStaticNativeAd.prepare(view);
            }
        }

        @Override
        public void clear(View view) {
            // Undoes prepare for the given view through the StaticNativeAd, with the same null
            // guard.
            if(mStaticNativeAd != null) {
                mStaticNativeAd.clear(view);
            }
        }

        @Override
        public void registerViewForInteraction(View view) {}

        @Override
        public void unregisterViewForInteraction(View view) {}
    }
}
