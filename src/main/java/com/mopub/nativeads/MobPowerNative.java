/*
 * Loads one native ad from the MobPower SDK for the mediation framework. loadNativeAd requires an
 * app id, an app key and an ad unit id. It fails with a configuration error when any of them is
 * missing or consent was denied. Otherwise it sets SDK options, initializes the SDK and builds
 * MobPowerStaticNativeAd, whose constructor requests ads at once. The first returned ad supplies
 * the displayed assets and is kept in mAd, which prepare later hands to registerView. Images are
 * precached before the ad is reported loaded.
 */
package com.mopub.nativeads;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import com.talralin.gdpr.ADXGDPR;
import com.mobpower.core.api.Ad;
import com.mobpower.core.api.AdError;
import com.mobpower.core.api.AdListener;
import com.mobpower.core.api.SDK;
import com.mobpower.nativeads.api.NativeAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobPowerNative extends CustomEventNative {
    private static final String APP_ID = "app_id";
    private static final String APP_KEY = "app_key";
    private static final String ADUNIT_ID = "adunit_id";

    @Override
    protected void loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        if (extrasAreValid(serverExtras)) {
            String appId = serverExtras.get(APP_ID);
            String appKey = serverExtras.get(APP_KEY);
            String adUnitId = serverExtras.get(ADUNIT_ID);
            // Denied consent is reported with the same error as missing extras, and the SDK is
            // left uninitialized.
            if(ADXGDPR.getResultGDPR(context) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                return;
            }
            // These settings and SDK.init run on every valid request, always before the ad object
            // is built.
            SDK.setUploadDataLevel(context.getApplicationContext(), 1);
            SDK.SPEED_INIT = true;
            SDK.init(context, appId, appKey);
            new MobPowerStaticNativeAd(context, adUnitId, new ImpressionTracker(context), customEventNativeListener);
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * Not static, so each instance holds a reference to the MobPowerNative that created it.
     */
    class MobPowerStaticNativeAd extends StaticNativeAd {
        private Ad mAd;
        private NativeAds mNativeAds;
        private final ImpressionTracker mImpressionTracker;

        public MobPowerStaticNativeAd(final Context context, String adUnitId, ImpressionTracker impressionTracker, final CustomEventNativeListener customEventNativeListener) {
            mImpressionTracker = impressionTracker;
            mNativeAds = new NativeAds(context, adUnitId, 1);
            mNativeAds.setListener(new AdListener() {
                @Override
                public void onLoadError(AdError adError) {
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void onAdLoaded(List<Ad> list) {
                    List<String> imageUrls = new ArrayList<>();

                    // A null or empty list fails with EMPTY_AD_RESPONSE; when several ads arrive,
                    // only the first is used.
                    if (list != null && list.size() > 0) {
                        // Kept because prepare passes this ad to registerView.
                        mAd = list.get(0);
                        setIconImageUrl(mAd.getIconUrl());
                        setMainImageUrl(mAd.getImageUrl());
                        setTitle(mAd.getTitle());
                        setCallToAction(mAd.getCta());
                        setText(mAd.getBody());

                        imageUrls.add(mAd.getImageUrl());
                        imageUrls.add(mAd.getIconUrl());

                        NativeImageHelper.preCacheImages(context, imageUrls, new NativeImageHelper.ImageListener() {
                            @Override
                            public void onImagesCached() {
                                customEventNativeListener.onNativeAdLoaded(MobPowerStaticNativeAd.this);
                            }

                            @Override
                            public void onImagesFailedToCache(NativeErrorCode errorCode) {
                                customEventNativeListener.onNativeAdFailed(errorCode);
                            }
                        });

                    } else {
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    notifyAdClicked();
                }

                // The click start, click end, install and fill callbacks take no action; only
                // onAdClicked forwards clicks.
                @Override
                public void onAdClickStart(Ad ad) {

                }

                @Override
                public void onAdClickEnd(Ad ad) {

                }

                @Override
                public void installedCallback() {

                }

                @Override
                public void onAdfilled() {

                }
            });

            mNativeAds.loadAd();

        }

        @Override
        public void prepare(final View view) {
            mImpressionTracker.addView(view, this);
            // Expects mAd to have been set by onAdLoaded; before a successful load it is still
            // null.
            mNativeAds.registerView(mAd, view);
        }

        @Override
        public void clear(@NonNull final View view) {
            // The reverse of prepare: the view leaves the tracker, then the SDK drops its
            // registration.
            mImpressionTracker.removeView(view);
            mNativeAds.unRegisterView();
        }

        @Override
        public void recordImpression(View view) {
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            // The null check lets destroy run twice; after it, prepare and clear would dereference
            // a null mNativeAds, so no call may follow.
            if ( mNativeAds != null ) {
                mNativeAds.release();
                mNativeAds = null;
            }
            mAd = null;
        }
    }

    /**
     * All three keys must be present; their values are not checked.
     */
    private boolean extrasAreValid(Map<String, String> extras) {
        return extras != null && extras.containsKey(APP_ID) && extras.containsKey(APP_KEY) && extras.containsKey(ADUNIT_ID);
    }
}
