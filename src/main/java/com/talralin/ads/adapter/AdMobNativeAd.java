/*
 * Wraps Google Mobile Ads native ads so the mediation layer can drive them as a NativeCustomEvent.
 * Both entry points read the ad unit id and a native-banner flag from the server extras, fail at
 * once when the id is empty, and otherwise hand off to AdMobNativeAdService. The service builds an
 * AdLoader, rejects ads that lack required assets, and copies the accepted ad's assets into its
 * own fields. It then reports success or failure to whichever of its two listener kinds it was
 * built with. SDK click, impression and paid events are forwarded through the BaseNativeAd notify
 * methods. When the stored GDPR result maps to the denied consent state, the request asks for
 * non-personalized ads.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdMobNativeAd extends NativeCustomEvent {
    private static String TAG = "AdMobNativeAd";

    @Override
    public void loadAd(final Context context, final Map<String, String> serverExtras, final CustomEventListener customEventListener) {

        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtras);

        // A missing key yields null, which TextUtils.isEmpty treats as empty, so the check below
        // catches both an absent and a blank id.
        final String adUnitId = serverExtras.get("adunit_id");

        boolean isNativeBanner = false;

        // Only the exact lowercase string "true" turns on native-banner mode; values such as
        // "TRUE" or "1" leave it false.
        try {
            String boolValue = serverExtras.get("isNativeBanner");
            if (!TextUtils.isEmpty(boolValue) && boolValue.equals("true")) {
                isNativeBanner = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty id reports the error and returns before any service exists, so mBaseNativeAd is
        // left as it was.
        if (TextUtils.isEmpty(adUnitId)) {
            customEventListener.onAdError();
            return;
        }

        // The service is stored in mBaseNativeAd before loading starts, so the event already holds
        // the ad object that will receive the SDK callbacks; this path passes no local extras.
        mBaseNativeAd = new AdMobNativeAdService(customEventListener);
        ((AdMobNativeAdService) mBaseNativeAd).loadAd(context, adUnitId, null, isNativeBanner);

    }

    /**
     * Legacy path that reports through a CustomEventNativeListener. The service stays a local here
     * and reaches the caller only when the listener's onNativeAdLoaded is called with it; it is
     * never stored in mBaseNativeAd.
     */
    @Override
    @Deprecated
    protected void loadNativeAd(
            final Context context,
            final CustomEventNativeListener customEventNativeListener,
            final Map<String, Object> localExtras,
            final Map<String, String> serverExtras) {

        ADXLogUtil.d(TAG, ":::loadNativeAd:::" + serverExtras);

        final String adUnitId = serverExtras.get("adunit_id");

        boolean isNativeBanner = false;

        try {
            String boolValue = serverExtras.get("isNativeBanner");
            if (!TextUtils.isEmpty(boolValue) && boolValue.equals("true")) {
                isNativeBanner = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(adUnitId)) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        AdMobNativeAdService adMobNativeAd = new AdMobNativeAdService(customEventNativeListener);
        adMobNativeAd.loadAd(context, adUnitId, localExtras, isNativeBanner);
    }

    /**
     * Holds one loaded AdMob native ad and its copied assets. Each constructor sets only one of
     * the two listener fields, and every callback null-checks both, so either construction works
     * with the same load code.
     */
    public static class AdMobNativeAdService extends BaseNativeAd {
        private NativeAd mNativeAd;
        private String mTitle;
        private String mText;
        private String mMainImageUrl;
        private String mIconImageUrl;
        /**
         * Set only when the SDK supplies an icon image; otherwise it stays null.
         */
        private Drawable mIconDrawable;
        private String mCallToAction;
        /**
         * Boxed so it can remain null when the ad carries no rating.
         */
        private Double mStarRating;
        private String mAdvertiser;
        private String mStore;
        private String mPrice;
        private boolean mIsNativeBanner;
        private CustomEventNativeListener mCustomEventNativeListener;
        private CustomEventListener mCustomEventListener;
        private MediaContent mMediaContent;
        private String mMediaView;

        public AdMobNativeAdService(CustomEventNativeListener customEventNativeListener) {
            mCustomEventNativeListener = customEventNativeListener;
        }

        public AdMobNativeAdService(CustomEventListener customEventListener) {
            mCustomEventListener = customEventListener;
        }

        public String getMediaView() {
            return mMediaView;
        }

        public void setMediaView(final String mediaView) {
            mMediaView = mediaView;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(final String title) {
            mTitle = title;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        public String getMainImageUrl() {
            return mMainImageUrl;
        }

        public void setMainImageUrl(final String mainImageUrl) {
            mMainImageUrl = mainImageUrl;
        }

        public String getIconImageUrl() {
            return mIconImageUrl;
        }

        public void setIconImageUrl(final String iconImageUrl) {
            mIconImageUrl = iconImageUrl;
        }

        public String getCallToAction() {
            return mCallToAction;
        }

        public void setCallToAction(String callToAction) {
            mCallToAction = callToAction;
        }

        public Double getStarRating() {
            return mStarRating;
        }

        public void setStarRating(final Double starRating) {
            mStarRating = starRating;
        }

        public String getAdvertiser() {
            return mAdvertiser;
        }

        public void setAdvertiser(final String advertiser) {
            mAdvertiser = advertiser;
        }

        public String getStore() {
            return mStore;
        }

        public void setStore(final String store) {
            mStore = store;
        }

        public String getPrice() {
            return mPrice;
        }

        public void setPrice(final String price) {
            mPrice = price;
        }

        public NativeAd getNativeAd() {
            return mNativeAd;
        }

        /**
         * The banner flag is recorded first because isValidNativeAd and prepareNativeAd read it
         * later, from inside the load callback.
         */
        public void loadAd(
                final Context context,
                final String adUnitId,
                final Map<String, Object> localExtras,
                final boolean isNativeBanner) {

            ADXLogUtil.logAdapterEvent("AdMob", "Native", "Load");

            mIsNativeBanner = isNativeBanner;

            AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

            NativeAdOptions.Builder adOptionsBuilder =
                    new NativeAdOptions.Builder();

            // Only one image is requested; the main image is always taken from index 0 of the
            // image list.
            adOptionsBuilder.setRequestMultipleImages(false);

            NativeAdOptions adOptions = adOptionsBuilder.build();

            AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // A rejected ad is reported as a failure and never assigned to mNativeAd, so a
                    // later destroy call does nothing for it.
                    if (isValidNativeAd(nativeAd) == false) {
                        ADXLogUtil.logAdapterEvent("AdMob", "Native", "Failure, " + "The Google native ad ad is missing one or more required assets, failing request.");

                        if (mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdFailed();
                        }

                        if (mCustomEventListener != null) {
                            mCustomEventListener.onAdError();
                        }

                        return;
                    }

                    // The ad must be stored before preCacheImages runs, because that method
                    // reports success only when mNativeAd is non-null.
                    mNativeAd = nativeAd;

                    mNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            // valueMicros divided by one million gives revenue, and times 1000
                            // gives eCPM; for example, 2500 micros gives 0.0025 and an eCPM of
                            // 2.5. The currency code is only logged, and no conversion is applied.
                            double usdRevenue= adValue.getValueMicros() / 1E06;
                            double usdEcpm = 1000 * usdRevenue;

                            if (MediationSDK.getInstance().getConfiguration().isSdkLog()) {
                                ADXLogUtil.d(TAG, "AdMob onPaidEvent - CurrencyCode : " + adValue.getCurrencyCode() + ", Revenue : " + usdRevenue + ", PrecisionType : " + adValue.getPrecisionType() + ", ecpm : " + usdEcpm);
                            }

                            AdMobNativeAdService.this.onPaidEvent(usdEcpm);
                        }
                    });

                    List<String> imageUrls = new ArrayList<>();
                    // A failure while reading image URIs is logged here and does not stop the
                    // success path below.
                    try {
                        if (!mIsNativeBanner) {
                            NativeAd.Image mainImage = nativeAd.getImages().get(0);
                            imageUrls.add(mainImage.getUri().toString());
                        }

                        if (nativeAd.getIcon() != null) {
                            imageUrls.add(nativeAd.getIcon().getUri().toString());
                        }
                    } catch (Exception e) {
                        ADXLogUtil.e("AdMob", e);
                    }
                    // Copies the assets and sends the success notification.
                    preCacheImages(context, imageUrls);


                }
            }).withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    ADXLogUtil.logAdapterEvent("AdMob", "Native", "Click");
                    // SDK clicks are forwarded to the base class click notification.
                    notifyAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    ADXLogUtil.logAdapterEvent("AdMob", "Native", "Impression");
                    // SDK impressions are forwarded to the base class impression notification.
                    notifyAdImpressed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    super.onAdFailedToLoad(e);
                    // The error code and message are only logged; either listener receives a bare
                    // failure with no detail.
                    ADXLogUtil.logAdapterEvent("AdMob", "Native", "Failure, " + e.getCode() + "(" + e.getMessage() + ")");

                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdFailed();
                    }

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }
                }
            }).withNativeAdOptions(adOptions).build();

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            // getResultGDPR is used as an index into the consent-state enum, so a result outside
            // its range throws. A denied state adds the AdMob network extra npa=1, which requests
            // non-personalized ads.
            if (ADXGDPR.ADXConsentState.values()[ADXGdprManager.getResultGDPR(context)] == ADXGDPR.ADXConsentState.ADXConsentStateDenied) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            // Loading is asynchronous; the result arrives through the load listener or through
            // onAdFailedToLoad.
            adLoader.loadAd(adRequestBuilder.build());
        }

        /**
         * Accepts only an Integer equal to 1, 2 or 3; any other type, including null, yields
         * false.
         */
        private boolean isValidOrientationExtra(final Object orientationExtra) {
            if (!(orientationExtra instanceof Integer)) {
                return false;
            }

            Integer orientation = (Integer) orientationExtra;

            return orientation == 1
                    || orientation == 2
                    || orientation == 3;
        }

        /**
         * Accepts only an Integer from 0 to 3; any other type, including null, yields false.
         */
        private boolean isValidAdChoicesPlacementExtra(final Object placementExtra) {
            if (!(placementExtra instanceof Integer)) {
                return false;
            }
            Integer placement = (Integer) placementExtra;

            return placement == 0
                    || placement == 1
                    || placement == 3
                    || placement == 2;
        }

        /**
         * Banner mode requires a headline, a body and a call to action. Full mode also requires a
         * non-empty image list with a non-null first entry. Only null is checked, so empty strings
         * pass.
         */
        private boolean isValidNativeAd(final NativeAd nativeAd) {
            if (mIsNativeBanner) {
                return !(nativeAd.getHeadline() == null
                        || nativeAd.getBody() == null
                        || nativeAd.getCallToAction() == null);
            } else {
                return !(nativeAd.getHeadline() == null
                        || nativeAd.getBody() == null
                        || nativeAd.getImages() == null
                        || nativeAd.getImages().size() <= 0
                        || nativeAd.getImages().get(0) == null
                        || nativeAd.getCallToAction() == null);
            }
        }

        /**
         * Drops the legacy listener and cancels any unconfirmed click. mNativeAd is dereferenced
         * without a check, so this must only follow a successful load.
         */
        @Override
        public void clear(final View view) {
            mCustomEventNativeListener = null;
            mNativeAd.cancelUnconfirmedClick();
        }

        @Override
        public void destroy() {
            if (mNativeAd != null) {
                mNativeAd.destroy();
            }
        }

        @Override
        public void prepare(final View view) {

        }

        /**
         * This is the success step: it fills the asset fields from mNativeAd, then notifies each
         * listener that is set. The legacy listener receives this service as the loaded ad.
         */
        private void preCacheImages(final Context context, final List<String> imageUrls) {
            if (mNativeAd != null) {
                prepareNativeAd(mNativeAd);

                ADXLogUtil.logAdapterEvent("AdMob", "Native", "Success");

                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdLoaded(this);
                }

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }
        }

        /**
         * In full mode the main image is images[0], and when there is no icon that same image's
         * URI is used as the icon URL. In banner mode only the icon is taken, and the main image
         * URL stays null.
         */
        private void prepareNativeAd(NativeAd nativeAd) {
            try {
                if (!mIsNativeBanner) {
                    List<NativeAd.Image> images = nativeAd.getImages();
                    setMainImageUrl(images.get(0).getUri().toString());

                    if (nativeAd.getIcon() != null) {
                        NativeAd.Image icon = nativeAd.getIcon();
                        mIconDrawable = icon.getDrawable();
                        setIconImageUrl(icon.getUri().toString());
                    } else {
                        setIconImageUrl(images.get(0).getUri().toString());
                    }
                } else {
                    if (nativeAd.getIcon() != null) {
                        NativeAd.Image icon = nativeAd.getIcon();
                        mIconDrawable = icon.getDrawable();
                        setIconImageUrl(icon.getUri().toString());
                    }
                }

            } catch (Exception e) {
                // An exception while reading images is logged, and the text assets below are still
                // copied.
                ADXLogUtil.e("AdMob", e);
            }

            setCallToAction(nativeAd.getCallToAction());
            setTitle(nativeAd.getHeadline());
            setText(nativeAd.getBody());

            // Optional fields are written only when present, so an absent value leaves the field
            // at its previous value, which is null on a new instance.
            if (nativeAd.getStarRating() != null) {
                setStarRating(nativeAd.getStarRating());
            }
            if (nativeAd.getStore() != null) {
                setStore(nativeAd.getStore());
            }
            if (nativeAd.getPrice() != null) {
                setPrice(nativeAd.getPrice());
            }

            // Kept for callers through getMediaContent.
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
