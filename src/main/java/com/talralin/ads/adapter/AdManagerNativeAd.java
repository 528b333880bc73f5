/*
 * Loads a Google Ad Manager native ad for the mediation layer and exposes its assets through
 * BaseNativeAd getters. Each entry point reads "adunit_id" from its config map, creates an
 * AdManagerNativeAdService bound to one of two listener kinds, and calls its loadAd. loadAd builds
 * an AdLoader asking for a single image and muted video, adds a non-personalized flag when stored
 * GDPR consent is denied, and sends the request. When a loaded ad has every required asset, the
 * service hooks paid events, copies the assets into its fields and then reports success; load
 * errors and ads missing assets are reported through whichever listener is set.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talralin.ads.common.ADXGdprManager;
import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.mediation.MediationSDK;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.gdpr.ADXGDPR;
import com.talralin.util.ADXLogUtil;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdManagerNativeAd extends NativeCustomEvent {

    private static final String TAG = AdManagerNativeAd.class.getSimpleName();

    @Override
    public void loadAd(final Context context, final Map<String, String> mediationConfig, CustomEventListener mediationServiceListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + mediationConfig);
        // A missing or empty ad unit id fails at once through onAdError, and no request is made.
        String adUnitId = mediationConfig.get("adunit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            mediationServiceListener.onAdError();
            return;
        }

        // The service is kept in the inherited mBaseNativeAd field, so it stays reachable after
        // this call returns.
        mBaseNativeAd = new AdManagerNativeAdService(mediationServiceListener);
        ((AdManagerNativeAdService) mBaseNativeAd).loadAd(context, adUnitId, null);
    }

    @Deprecated
    @Override
    protected void loadNativeAd(final Context context, final CustomEventNativeListener customEventNativeListener,
                                final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
        ADXLogUtil.d(TAG, ":::loadNativeAd:::" + serverExtras);
        // Same check as loadAd, but failure goes to the older CustomEventNativeListener.
        String adUnitId = serverExtras.get("adunit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        // No reference is kept here; the listener receives the service itself through
        // onNativeAdLoaded(this) once loading succeeds.
        new AdManagerNativeAdService(customEventNativeListener).loadAd(context, adUnitId, null);
    }

    /**
     * Wraps one Ad Manager native ad: it issues the request, checks and copies the ad's assets
     * into plain fields read by renderers, forwards click, impression and paid events to the base
     * class, and reports the outcome to exactly one listener, whichever constructor was used.
     */
    public static class AdManagerNativeAdService extends BaseNativeAd {

        private String mMediaView;
        private String mTitle;
        private String mText;
        private String mMainImageUrl;
        private String mIconImageUrl;
        private String mCallToAction;
        /**
         * Boxed so it stays null when the ad carries no rating; prepareNativeAd only sets it when
         * one is present.
         */
        private Double mStarRating;
        private String mAdvertiser;
        private String mStore;
        private String mPrice;
        private MediaContent mMediaContent;

        /**
         * Set only after the loaded ad passes isValidNativeAd; it stays null while loading and
         * after any failure.
         */
        private NativeAd mNativeAd;
        /**
         * Filled only when the ad supplies an icon with a drawable; renderers can then show it
         * without fetching the icon URL.
         */
        private Drawable mIconDrawable;
        /**
         * Each constructor sets one of these two listeners and leaves the other null, so every
         * callback below checks both before calling.
         */
        private CustomEventListener mCustomEventListener;
        private CustomEventNativeListener mCustomEventNativeListener;

        public AdManagerNativeAdService(final CustomEventNativeListener mCustomEventNativeListener) {
            this.mCustomEventNativeListener = mCustomEventNativeListener;
        }

        public AdManagerNativeAdService(final CustomEventListener mCustomEventListener) {
            this.mCustomEventListener = mCustomEventListener;
        }

        public String getMediaView() {
            return mMediaView;
        }

        public void setMediaView(String mMediaView) {
            this.mMediaView = mMediaView;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            this.mText = text;
        }

        public String getMainImageUrl() {
            return mMainImageUrl;
        }

        public void setMainImageUrl(String mMainImageUrl) {
            this.mMainImageUrl = mMainImageUrl;
        }

        public String getIconImageUrl() {
            return mIconImageUrl;
        }

        public void setIconImageUrl(String mIconImageUrl) {
            this.mIconImageUrl = mIconImageUrl;
        }

        public String getCallToAction() {
            return mCallToAction;
        }

        public void setCallToAction(String mCallToAction) {
            this.mCallToAction = mCallToAction;
        }

        public Double getStarRating() {
            return mStarRating;
        }

        public void setStarRating(Double mStarRating) {
            this.mStarRating = mStarRating;
        }

        public String getAdvertiser() {
            return mAdvertiser;
        }

        public void setAdvertiser(String advertiser) {
            this.mAdvertiser = advertiser;
        }

        public String getStore() {
            return mStore;
        }

        public void setStore(String store) {
            this.mStore = store;
        }

        public String getPrice() {
            return mPrice;
        }

        public void setPrice(String price) {
            this.mPrice = price;
        }

        public NativeAd getNativeAd() {
            return mNativeAd;
        }

        /**
         * Returns right after starting the request; the outcome arrives later through the loaded
         * listener or through the AdListener failure callback.
         */
        public void loadAd(final Context context, final String adUnitId, final Map<String, Object> localExtras) {
            ADXLogUtil.logAdapterEvent("AdManager", "Native", "Load");
            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
            NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
            // Only the first image is ever read, both by isValidNativeAd and by prepareNativeAd.
            adOptionsBuilder.setRequestMultipleImages(false);
            adOptionsBuilder.setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build());
            NativeAdOptions nativeAdOptions = adOptionsBuilder.build();
            AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // An ad lacking a required asset is reported as a failure and is not kept in
                    // mNativeAd.
                    if (isValidNativeAd(nativeAd)) {
                        mNativeAd = nativeAd;
                        mNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                // Converts micros into currency units, then multiplies by 1000;
                                // for example 2500 micros gives 0.0025, then 2.5, the value logged
                                // as ecpm and passed to onPaidEvent.
                                double micros = (double) adValue.getValueMicros() / 1000000.0;
                                final double micros_1k = micros * 1000;

                                if (MediationSDK.getInstance().getConfiguration().isSdkLog()) {
                                    ADXLogUtil.d(TAG, "AdManager onPaidEvent - CurrencyCode : " + adValue.getCurrencyCode() + ", Revenue : " + micros + ", PrecisionType : " + adValue.getPrecisionType() + ", ecpm : " + micros_1k);
                                }
                                AdManagerNativeAdService.this.onPaidEvent(micros_1k);
                            }
                        });

                        List<NativeAd.Image> images = mNativeAd.getImages();
                        final List<String> imageUrlList = new ArrayList<>();

                        // Any exception here, such as an image with no URI, is only logged, and
                        // loading still goes on to preCacheImages.
                        try {
                            imageUrlList.add(images.get(0).getUri().toString());
                            if (mNativeAd.getIcon() != null) {
                                imageUrlList.add(mNativeAd.getIcon().getUri().toString());
                            }
                        } catch (Exception e) {
                            ADXLogUtil.e("AdManager", e);
                        }
                        preCacheImages(context, imageUrlList);
                    } else {
                        ADXLogUtil.logAdapterEvent("AdManager", "Native", "Failure, The Google native ad ad is missing one or more required assets, failing request.");
                        if (mCustomEventNativeListener != null)
                            mCustomEventNativeListener.onNativeAdFailed();
                        if (mCustomEventListener != null)
                            mCustomEventListener.onAdError();
                    }
                }
            }).withAdListener(new AdListener() {
                // Clicks and impressions are forwarded to the base class notifiers, so they reach
                // whatever BaseNativeAd dispatches them to.
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    ADXLogUtil.logAdapterEvent("AdManager", "Native", "Click");
                    notifyAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    ADXLogUtil.logAdapterEvent("AdManager", "Native", "Impression");
                    notifyAdImpressed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The SDK's error code and message are logged before the failure goes to both
                    // possible listeners.
                    ADXLogUtil.logAdapterEvent("AdManager", "Native", "Failure, " + loadAdError.getCode() + "(" + loadAdError.getMessage() + ")");
                    if (mCustomEventNativeListener != null)
                        mCustomEventNativeListener.onNativeAdFailed();
                    if (mCustomEventListener != null)
                        mCustomEventListener.onAdError();
                }
            }).withNativeAdOptions(nativeAdOptions).build();

            AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();
            // The stored GDPR result is used as an index into the enum constants, so it has to
            // fall between 0 and the number of consent states minus one, or this line throws.
            ADXGDPR.ADXConsentState consentState = ADXGDPR.ADXConsentState.values()[ADXGdprManager.getResultGDPR(context)];
            // Request non-personalized ads when consent was denied
            if (consentState == ADXGDPR.ADXConsentState.ADXConsentStateDenied) {
                Bundle bundle = new Bundle();
                // Any consent state other than denied sends the request without this extras
                // bundle.
                bundle.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
            }
            AdManagerAdRequest adRequest = adRequestBuilder.build();
            adLoader.loadAd(adRequest);
        }

        /**
         * Accepts only Integer values 1, 2 or 3; null or any other type gives false.
         */
        private boolean isValidOrientationExtra(Object orientationObject) {
            if (!(orientationObject instanceof Integer)) {
                return false;
            }
            int orientation = (Integer) orientationObject;
            return orientation == 1
                    || orientation == 2
                    || orientation == 3;
        }

        /**
         * Accepts only an Integer equal to one of the four NativeAdOptions AdChoices corner
         * constants; null or any other type gives false.
         */
        private boolean isValidAdChoicesPlacementExtra(Object adChoicesPlacementObject) {
            if (!(adChoicesPlacementObject instanceof Integer)) {
                return false;
            }
            int adChoicesPlacement = (Integer) adChoicesPlacementObject;
            return adChoicesPlacement == NativeAdOptions.ADCHOICES_TOP_LEFT
                    || adChoicesPlacement == NativeAdOptions.ADCHOICES_TOP_RIGHT
                    || adChoicesPlacement == NativeAdOptions.ADCHOICES_BOTTOM_LEFT
                    || adChoicesPlacement == NativeAdOptions.ADCHOICES_BOTTOM_RIGHT;
        }

        /**
         * Headline, body, at least one image with a non-null first entry, and a call to action are
         * required; icon, rating, store and price are optional.
         */
        private boolean isValidNativeAd(final NativeAd nativeAd) {
            return (nativeAd.getHeadline() != null
                    && nativeAd.getBody() != null
                    && nativeAd.getImages() != null
                    && nativeAd.getImages().size() > 0
                    && nativeAd.getImages().get(0) != null
                    && nativeAd.getCallToAction() != null);
        }

        @Override
        public void prepare(View view) {

        }

        @Override
        public void clear(View view) {
            mCustomEventNativeListener = null;
            // Expects a loaded ad: mNativeAd is used here without a null check. The generic
            // CustomEventListener is left in place.
            mNativeAd.cancelUnconfirmedClick();
        }

        @Override
        public void destroy() {
            // Does nothing when no ad was loaded.
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
        }

        /**
         * Runs only on the success path, after mNativeAd is set: it copies the assets first so the
         * getters return values by the time either listener hears of the load.
         */
        private void preCacheImages(final Context context, final List<String> imageUrlList) {
            if (mNativeAd != null) {
                prepareNativeAd(mNativeAd);
                ADXLogUtil.logAdapterEvent("AdManager", "Native", "Success");
                if (mCustomEventNativeListener != null)
                    mCustomEventNativeListener.onNativeAdLoaded(this);
                if (mCustomEventListener != null)
                    mCustomEventListener.onAdLoaded();
            }
        }

        /**
         * Copies assets into the getter fields. An exception in the image block is only logged and
         * the text assets are still copied, since they come after the try.
         */
        private void prepareNativeAd(final NativeAd nativeAd) {
            try {
                List<NativeAd.Image> images = nativeAd.getImages();
                setMainImageUrl(images.get(0).getUri().toString());

                if (nativeAd.getIcon() != null) {
                    NativeAd.Image icon = nativeAd.getIcon();
                    mIconDrawable = icon.getDrawable();
                    setIconImageUrl(icon.getUri().toString());
                } else {
                    // Without an icon, the icon URL falls back to the main image URL, so both
                    // getters return the same address and the icon drawable stays null.
                    setIconImageUrl(images.get(0).getUri().toString());
                }
            } catch (Exception e) {
                ADXLogUtil.e("AdManager", e);
            }

            setCallToAction(nativeAd.getCallToAction());
            setTitle(nativeAd.getHeadline());
            setText(nativeAd.getBody());

            // Optional assets are set only when present, so an ad without them leaves those fields
            // null.
            if (nativeAd.getStarRating() != null) {
                setStarRating(nativeAd.getStarRating());
            }
            if (nativeAd.getStore() != null) {
                setStore(nativeAd.getStore());
            }
            if (nativeAd.getPrice() != null) {
                setPrice(nativeAd.getPrice());
            }

            mMediaContent = nativeAd.getMediaContent();
        }

        public MediaContent getMediaContent() {
            return mMediaContent;
        }

        public Drawable getIconDrawable() {
            return mIconDrawable;
        }
    }
}
