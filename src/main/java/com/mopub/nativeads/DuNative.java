/*
 * Loads one native ad from the DU network for the mediation framework. loadNativeAd checks that
 * the server extras name an ad unit and a JSON config, refuses when GDPR consent was denied,
 * initializes the network with that JSON and builds DuStaticNativeAd, whose constructor starts the
 * load. On success the listener copies the ad's text and image URLs into the StaticNativeAd fields
 * and precaches both images before reporting the ad loaded. prepare and clear pair the SDK's view
 * registration with the impression tracker.
 */
package com.mopub.nativeads;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import com.talralin.gdpr.ADXGDPR;
import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.duapps.ad.base.DuAdNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DuNative extends CustomEventNative {
    private static final String ADUNIT_ID = "adunit_id";
    private static final String JSON = "json";

    @Override
    protected void loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {
            String adUnitId = serverExtras.get(ADUNIT_ID);
            String json = serverExtras.get(JSON);

            // Denied consent fails with a configuration error before the network is initialized or
            // any request is made.
            if(ADXGDPR.getResultGDPR(context) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()){
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            // Runs on every valid request, not just the first.
            DuAdNetwork.init(context.getApplicationContext(), json);

            // The instance is not kept here; it reaches the listener through onNativeAdLoaded once
            // its images are cached.
            new DuStaticNativeAd(context, adUnitId, new ImpressionTracker(context), customEventNativeListener);
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
        }

    }

    static class DuStaticNativeAd extends StaticNativeAd {
        private final ImpressionTracker mImpressionTracker;
        private final CustomEventNativeListener mCustomEventNativeListener;
        private DuNativeAd mDuNativeAd;

        public DuStaticNativeAd(final Context context, String adUnitId, ImpressionTracker impressionTracker, final CustomEventNativeListener customEventNativeListener) {
            mImpressionTracker = impressionTracker;
            mCustomEventNativeListener = customEventNativeListener;
            // parseInt throws NumberFormatException for a non-numeric id such as "abc", and
            // nothing here catches it.
            mDuNativeAd = new DuNativeAd(context, Integer.parseInt(adUnitId));
            // The listener is attached before load() is called below, so it is in place for any
            // callback the load produces.
            mDuNativeAd.setMobulaAdListener(new DuAdListener() {
                @Override
                public void onError(DuNativeAd duNativeAd, AdError adError) {
                    mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onAdLoaded(DuNativeAd duNativeAd) {
                    // Assets are read from the mDuNativeAd field, not from the callback argument.
                    setIconImageUrl(mDuNativeAd.getIconUrl());
                    setMainImageUrl(mDuNativeAd.getImageUrl());
                    setTitle(mDuNativeAd.getTitle());
                    setCallToAction(mDuNativeAd.getCallToAction());
                    setText(mDuNativeAd.getShortDesc());

                    List<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(mDuNativeAd.getImageUrl());
                    imageUrls.add(mDuNativeAd.getIconUrl());

                    // onNativeAdLoaded fires only after both the main image and the icon are
                    // cached; a cache failure passes its own error code on.
                    NativeImageHelper.preCacheImages(context, imageUrls, new NativeImageHelper.ImageListener() {
                        @Override
                        public void onImagesCached() {
                            mCustomEventNativeListener.onNativeAdLoaded(DuStaticNativeAd.this);
                        }

                        @Override
                        public void onImagesFailedToCache(NativeErrorCode errorCode) {
                            mCustomEventNativeListener.onNativeAdFailed(errorCode);
                        }
                    });
                }

                @Override
                public void onClick(DuNativeAd duNativeAd) {
                    notifyAdClicked();
                }
            });

            mDuNativeAd.load();
        }

        @Override
        public void prepare(View view) {
            // The view is registered with the SDK and added to the tracker, which reports
            // visibility back through recordImpression.
            mDuNativeAd.registerViewForInteraction(view);
            mImpressionTracker.addView(view, this);
        }

        @Override
        public void clear(@NonNull final View view) {
            mDuNativeAd.unregisterView();
            mImpressionTracker.removeView(view);
        }

        @Override
        public void recordImpression(View view) {
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            // Only the tracker is released; the DU ad object is left as it is.
            mImpressionTracker.destroy();
        }
    }

    /**
     * Both keys must be present; their values are not checked, so a null or empty id still passes.
     */
    private boolean extrasAreValid(Map<String, String> extras) {
        return extras != null && extras.containsKey(ADUNIT_ID) && extras.containsKey(JSON);
    }
}
