/*
 * Initializes the ObriVio SDK only on the first valid request, gated by the static
 * IS_SDK_INITIALIZED flag, and passes the GDPR consent result before init. Each request builds an
 * ObriVioStaticNativeAd, whose constructor issues a native load through a builder that carries an
 * IAdListener. The listener takes the first ad of the result, needs an icon and a 1200x627
 * creative, precaches both and only then reports the ad loaded. SDK view registration is deferred
 * to recordImpression, so prepare only hands the view to the impression tracker.
 */
package com.mopub.nativeads;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import com.talralin.gdpr.ADXGDPR;
import com.obrivio.Ad;
import com.obrivio.AdError;
import com.obrivio.BatAdBuild;
import com.obrivio.BatAdType;
import com.obrivio.BatNativeAd;
import com.obrivio.ObrivioLib;
import com.obrivio.IAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter that reads app_key and placement_id from server extras and loads one native ad through
 * the ObriVio SDK.
 */
public class ObriVioNative extends CustomEventNative {
    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";
    /**
     * Public and static, so it is shared by all instances; it is set before consent and init run,
     * so later requests skip both even if init throws.
     */
    public static boolean IS_SDK_INITIALIZED;

    @Override
    protected void loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {
            String appKey = serverExtras.get(APP_KEY);
            String placementId = serverExtras.get(PLACEMENT_ID);
            if(!IS_SDK_INITIALIZED){
                IS_SDK_INITIALIZED = true;
                // Consent is read only on this first pass; a later change in the GDPR result is
                // not passed to the SDK.
                if(ADXGDPR.getResultGDPR(context) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
                    ObrivioLib.revokeConsent(context);
                } else {
                    ObrivioLib.grantConsent(context);
                }
                // The app key from the first valid request is used; keys in later requests are
                // ignored.
                ObrivioLib.init(context.getApplicationContext(), appKey);
            }
            new ObriVioStaticNativeAd(context, placementId, new ImpressionTracker(context), customEventNativeListener);
        } else {
            // Missing keys fail with a configuration error, and the flag and SDK are left
            // untouched.
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    private boolean extrasAreValid(Map<String, String> extras) {
        return extras != null && extras.containsKey(APP_KEY) && extras.containsKey(PLACEMENT_ID);
    }

    /**
     * A static nested class, so it holds no reference to the adapter.
     */
    static class ObriVioStaticNativeAd extends StaticNativeAd {
        private BatNativeAd mNativeAd;
        private Ad mAd;
        private ImpressionTracker mImpressionTracker;

        public ObriVioStaticNativeAd(final Context context, String placementId, ImpressionTracker impressionTracker, final CustomEventNativeListener customEventNativeListener) {
            mImpressionTracker = impressionTracker;
            // The load starts in the constructor; the builder carries the context, the placement
            // id, the native ad type and the listener.
            ObrivioLib.load(
                    new BatAdBuild.Builder(context,
                            placementId, BatAdType.NATIVE.getType(),
                            new IAdListener() {
                                @Override
                                public void onAdLoadFinish(Object o) {

                                    // Any result other than a BatNativeAd, including null, fails
                                    // with NETWORK_NO_FILL.
                                    if (o instanceof BatNativeAd) {
                                        mNativeAd = (BatNativeAd) o;

                                        // A missing or empty ad list is also treated as no fill.
                                        if (mNativeAd == null || mNativeAd.getAds() == null || mNativeAd.getAds().size() <= 0) {
                                            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                            return;
                                        }

                                        // Only the first ad is used; mAd and mNativeAd stay set
                                        // for recordImpression and destroy.
                                        mAd = (Ad) mNativeAd.getAds().get(0);

                                        List<String> imageUrls = new ArrayList<>();

                                        // The icon is added first, so the cache list holds the
                                        // icon, then the main image.
                                        setIconImageUrl(mAd.getIcon());
                                        imageUrls.add(mAd.getIcon());

                                        final List<String> creatives = mAd.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
                                        // A missing 1200x627 creative reports failure and stops
                                        // here, so no images are cached and no loaded callback
                                        // follows.
                                        if (creatives == null || creatives.size() <= 0) {
                                            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                            return;
                                        } else {
                                            // When several creatives of that size arrive, the
                                            // first becomes the main image.
                                            setMainImageUrl(creatives.get(0));
                                            imageUrls.add(creatives.get(0));
                                        }

                                        setTitle(mAd.getName());

                                        setText(mAd.getDescription());

                                        setCallToAction(mAd.getAdCallToAction());

                                        NativeImageHelper.preCacheImages(context, imageUrls, new NativeImageHelper.ImageListener() {
                                            @Override
                                            public void onImagesCached() {
                                                customEventNativeListener.onNativeAdLoaded(ObriVioStaticNativeAd.this);
                                            }

                                            @Override
                                            public void onImagesFailedToCache(NativeErrorCode errorCode) {
                                                // The cache error code is replaced with
                                                // NETWORK_NO_FILL.
                                                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                            }
                                        });

                                    } else {
                                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                    }
                                }

                                @Override
                                public void onAdError(AdError adError) {
                                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                                }

                                @Override
                                public void onAdClicked() {
                                    notifyAdClicked();
                                }

                                // Shown and closed events take no action.
                                @Override
                                public void onAdShowed() {

                                }

                                @Override
                                public void onAdClosed() {

                                }
                            }).build());
        }

        @Override
        public void prepare(final View view) {
            // Only the tracker learns of the view here; the SDK gets it in recordImpression.
            mImpressionTracker.addView(view, this);
        }

        @Override
        public void clear(@NonNull final View view) {
            // Clears any click listener on the view, whoever set it, before the tracker drops the
            // view.
            view.setOnClickListener(null);
            mImpressionTracker.removeView(view);
        }

        @Override
        public void recordImpression(View view) {
            // SDK registration happens at impression time and uses the ad kept from the load, so
            // this needs a completed load.
            mNativeAd.registerView(view, mAd);
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            mImpressionTracker.destroy();
            // mNativeAd is assigned only when a BatNativeAd arrives, so this call expects that the
            // load delivered one.
            mNativeAd.clean();
        }
    }
}
