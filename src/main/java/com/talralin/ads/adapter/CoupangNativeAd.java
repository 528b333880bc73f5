/*
 * Loads one native ad through the ads SDK on behalf of the mediation layer and reports the outcome
 * through a CustomEventListener. loadAd checks the API level, the registered view binder and the
 * required server extras, then initialises the SDK. It hands the rest to CoupangNativeAdService,
 * stored in the inherited mBaseNativeAd. The service inflates the publisher layout from the
 * binder, wraps it in the SDK's native view, binds a view model and only then requests ad data,
 * forwarding loaded, failed and clicked events to the listener.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.mediation.util.DisplayUtil;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.coupang.ads.config.AdsCreativeSize;
import com.coupang.ads.config.AdsMode;
import com.coupang.ads.custom.AdsNativeView;
import com.coupang.ads.custom.AdsPlacementLayout;
import com.coupang.ads.custom.AdsProductLayout;
import com.coupang.ads.impl.AdListener;
import com.coupang.ads.viewmodels.AdsRequest;
import com.coupang.ads.viewmodels.AdsViewModel;

import java.util.Map;

public class CoupangNativeAd extends NativeCustomEvent {
    private static String TAG = "CoupangNativeAd";

    @Override
    public void loadAd(Context context, Map<String, String> serverExtras, CustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::"+ serverExtras);

        // Devices below API 23 fail at once, before any SDK call, so initialisation never runs on
        // them.
        if (Build.VERSION.SDK_INT < 23) {
            Log.d(TAG, "Minimum supported API level is 23.");
            if (customEventListener != null) {
                customEventListener.onAdError();
            }
            return;
        }

        // The binder is looked up by the inherited unit id, so a binder must be registered for
        // that unit before loading; otherwise the load fails.
        AdxViewBinder adxViewBinder = AdxNativeAdFactory.getAdxViewBinder(mAdxUnitId);
        if ( adxViewBinder == null ) {
            customEventListener.onAdError();
            return;
        }

        // All three extras must be present and non-empty; they are checked in the order affiliate,
        // sub, widget, and the first missing one ends the load with a single error.
        String affiliateId = serverExtras.get("affiliate_id");
        String subId = serverExtras.get("sub_id");

        String widgetId = serverExtras.get("widget_id");
        if (TextUtils.isEmpty(affiliateId)) {
            Log.d(TAG, "The Affiliate Id cannot be null.");
            customEventListener.onAdError();
            return;
        }

        if (TextUtils.isEmpty(subId)) {
            Log.d(TAG, "The Sub Id cannot be null.");
            customEventListener.onAdError();
            return;
        }

        if (TextUtils.isEmpty(widgetId)) {
            Log.d(TAG, "The AdUnitId(Widget Id) cannot be null.");
            customEventListener.onAdError();
            return;
        }

        // A missing or unparsable value leaves ecpm at 0: a null string makes parseDouble throw,
        // which the catch absorbs, so "1.5" gives 1.5 while "abc" or no key gives 0.
        double ecpm = 0;
        try {
            ecpm = Double.parseDouble(serverExtras.get("ecpm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SDK initialisation runs before the service builds its view model, and again on every
        // load.
        CoupangSdkUtil.init(context, affiliateId, subId);
        mBaseNativeAd = new CoupangNativeAdService(context, customEventListener, widgetId, adxViewBinder, ecpm);
        ((CoupangNativeAdService) mBaseNativeAd).load();
    }

    /**
     * Only logs; loading happens in loadAd.
     */
    @Deprecated
    @Override
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        ADXLogUtil.d(TAG, ":::loadNativeAd:::"+ serverExtras);
    }

    /**
     * Holds the view, view model and lifecycle owner for one ad so the mediation layer can fetch
     * the view and eCPM after a successful load.
     */
    static class CoupangNativeAdService extends BaseNativeAd {
        private Context mContext;
        private AdsViewModel mAdsViewModel;
        private  String mAdUnitId;
        private AdxViewBinder mViewBinder;
        private CustomEventListener mCustomEventListener;
        private AdsNativeView mAdsNativeView;
        private CustomLifecycleOwner mCustomLifecycleOwner;
        private double mEcpm = 0;

        CoupangNativeAdService(Context context, CustomEventListener customEventListener, String adUnitId, AdxViewBinder viewBinder, double ecpm) {
            mContext = context;
            mCustomEventListener = customEventListener;
            mAdUnitId = adUnitId;
            mViewBinder = viewBinder;
            mEcpm = ecpm;
        }

        private void load() {

            ADXLogUtil.logAdapterEvent("Coupang", "Native", "Load");

            // Requests a native-size creative in AUTO mode for the widget id; the three trailing
            // arguments are left null.
            mAdsViewModel = new AdsViewModel(
                    new AdsRequest(
                            mAdUnitId,
                            AdsCreativeSize.NATIVE,
                            AdsMode.AUTO,
                            null,
                            null,
                            null
                    )
            );

            // The owner is moved to the started state before anything observes it, so the observer
            // and the view binding below are registered against an active lifecycle.
            mCustomLifecycleOwner = new CustomLifecycleOwner();
            mCustomLifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_START);
            // This observer only logs the result; the listener is told of success or failure
            // through the AdListener set further down.
            mAdsViewModel.observeJava(mCustomLifecycleOwner, result -> {
                if (result.isSuccess()) {
                    Log.d(TAG, "Observer - ads download success");
                } else {
                    Log.d(TAG, "Observer - ads download failed : " + result.exceptionOrNull());
                }
            });

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout_ attributes on the layout's root are not applied;
            // the wrapper below supplies WRAP_CONTENT size instead.
            ViewGroup view = (ViewGroup) inflater.inflate(mViewBinder.layoutId, null,false);

            mAdsNativeView = new AdsNativeView(mContext);
            mAdsNativeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mAdsNativeView.addView(view);

            // Any id the binder leaves out of the layout yields a null view, which is passed to
            // the builders as is.
            ImageView adLogo = view.findViewById(mViewBinder.iconImageId);
            TextView adTitle = view.findViewById(mViewBinder.titleId);
            TextView adDescription = view.findViewById(mViewBinder.textId);

            FrameLayout mediaContainer = view.findViewById(mViewBinder.mediaViewContainerId);
            // The main image is always created for the SDK to fill, but it is attached only when
            // the layout has a media container.
            ImageView adImage = new ImageView(mContext);
            adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            adImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if ( mediaContainer != null ) {
                mediaContainer.addView(adImage);
            }

            Button cta = view.findViewById(mViewBinder.callToActionId);
            // The call-to-action button gets a fixed label rather than one from the ad data.
            if ( cta != null ) cta.setText("바로가기");
            FrameLayout adChoicecontainer = view.findViewById(mViewBinder.adChoiceContainerId);
            ImageView adChoiceImage = new ImageView(mContext);
            // Ad-info icon is a 20dp square, converted to pixels for the current density.
            adChoiceImage.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dpToPx(mContext, 20), DisplayUtil.dpToPx(mContext, 20)));
            if ( adChoicecontainer != null ) {
                adChoicecontainer.addView(adChoiceImage);
            }

            AdsPlacementLayout placementLayout = new AdsPlacementLayout.Builder()
                    .setLogoView(adLogo)
                    .setAdsInfoView(adChoiceImage)
                    .setProductLayout(new AdsProductLayout.Builder()
                            .setTitleView(adTitle)
                            .setDescriptionView(adDescription)
                            .setMainImageView(adImage)
                            .setCallToActionView(cta)
                            .build())
                    .build();

            // The placement layout is set before the view model is bound.
            mAdsNativeView.setAdsPlacementLayout(placementLayout);
            mAdsNativeView.bindViewModel(mCustomLifecycleOwner, mAdsViewModel);
            // The listener is attached before loadAdData so that load results reach the mediation
            // listener.
            mAdsNativeView.setAdsListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    ADXLogUtil.logAdapterEvent("Coupang", "Native", "Success");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailedToLoad(String s) {
                    ADXLogUtil.logAdapterEvent("Coupang", "Native", "Failure, " + s);
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }
                }

                @Override
                public void onAdClicked() {
                    ADXLogUtil.logAdapterEvent("Coupang", "Native", "Click");
                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdClicked();
                    }
                }
            });

            // Starts the request last, once the view, bindings and listener are in place.
            mAdsViewModel.loadAdData();
        }

        /**
         * Returns null until load has run; after that it is the wrapper that holds the inflated
         * layout.
         */
        public AdsNativeView getAdsNativeAdView() {
            return mAdsNativeView;
        }

        /**
         * Value parsed from the "ecpm" extra, 0 when it was absent or unparsable.
         */
        public double getEcpm() {
            return mEcpm;
        }

        /**
         * No view registration here; the SDK view built in load already holds the bound subviews.
         */
        @Override
        public void prepare(View view) {
            //do nothing
        }

        /**
         * Nothing is detached from the view passed in.
         */
        @Override
        public void clear(View view) {
            //do nothing
        }

        /**
         * Keeps the view, view model and lifecycle owner as they are; no lifecycle event is sent
         * here.
         */
        @Override
        public void destroy() {
            //do nothing
        }
    }
}
