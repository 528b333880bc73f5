/*
 * Runs the SDK's own MNativeAd load from the bid response held in mMediationData and exposes the
 * result as a native custom event. Both entry points attach a listener and start parsing. On
 * success the NativeAdView's data is copied into an AdxSimpleNativeAd, whose constructor itself
 * reports loaded or failed. From then on the simple ad tracks its own events. prepare registers
 * the view with ImpressionTracker and NativeAdClickHandler. recordImpression fires the impression
 * URLs and a paid event at the mediation eCPM, and handleClick fires the click URLs and opens the
 * destination.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.common.MediationData;
import com.talralin.ads.common.MediationSettings;
import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.MNativeAd;
import com.talralin.ads.mediation.nativeads.NativeAdData;
import com.talralin.ads.mediation.nativeads.NativeAdView;
import com.talralin.ads.mediation.util.ReportUtil;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.SimpleNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.ads.nativeads.event.NativeAdClickHandler;
import com.talralin.ads.nativeads.tracker.ImpressionTracker;
import com.talralin.util.ADXLogUtil;

import java.util.ArrayList;
import java.util.Map;

public class AdPieNativeAd extends NativeCustomEvent {
    private String TAG = "AdPieNativeAd";

    @Override
    public void loadAd(final Context context, final Map<String, String> serverExtras, final CustomEventListener customEventListener) {

        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtras);

        ADXLogUtil.logAdapterEvent("AdPieOrInhouse", "Native", "Load");

        MNativeAd nativeAd = new MNativeAd(context, null);
        nativeAd.setAdListener(new MNativeAd.AdListener() {
            @Override
            public void onMediationLoaded(ArrayList<MediationData> mediationList, MediationSettings mediationSettings, NewsFeed newsFeed) {
            }

            @Override
            public void onAdLoaded(NativeAdView adView) {
                ADXLogUtil.logAdapterEvent("AdPieOrInhouse", "Native", "Success");

                // The constructor runs first and calls the inner listener, which sets
                // mBaseNativeAd to the same new object and reports loaded. The outer assignment
                // then stores it again. If the constructor catches an error, the listener reports
                // onAdError, but the object is still stored here.
                mBaseNativeAd = new AdxSimpleNativeAd(context, new CustomEventNativeListener() {
                    @Override
                    public void onNativeAdLoaded(final BaseNativeAd nativeAdView) {
                        mBaseNativeAd = nativeAdView;
                        if (customEventListener != null) {
                            customEventListener.onAdLoaded();
                        }
                    }
                    @Override
                    public void onNativeAdFailed() {
                        if (customEventListener != null) {
                            customEventListener.onAdError();
                        }
                    }
                }, adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ADXLogUtil.logAdapterEvent("AdPieOrInhouse", "Native", "Failure, " + errorCode);

                if (customEventListener != null) {
                    customEventListener.onAdError();
                }
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }
        });

        // The load is driven by the bid response in the inherited mMediationData; the listener
        // above receives the outcome.
        nativeAd.parsingBidResponse(mMediationData);
    }

    @Override
    @Deprecated
    protected void loadNativeAd(final Context context, final CustomEventNativeListener customEventNativeListener, final Map<String, Object> localExtras, final Map<String, String> serverExtras) {

        ADXLogUtil.d(TAG, ":::loadNativeAd:::"+ serverExtras);

        ADXLogUtil.logAdapterEvent("AdPieOrInhouse", "Native", "Load");

        MNativeAd nativeAd = new MNativeAd(context, null);
        nativeAd.setAdListener(new MNativeAd.AdListener() {
            @Override
            public void onMediationLoaded(ArrayList<MediationData> mediationList, MediationSettings mediationSettings, NewsFeed newsFeed) {
            }

            @Override
            public void onAdLoaded(NativeAdView adView) {
                ADXLogUtil.logAdapterEvent("AdPieOrInhouse", "Native", "Success");

                // The object is not kept here; its constructor passes itself to
                // customEventNativeListener on success.
                new AdxSimpleNativeAd(context, customEventNativeListener, adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                ADXLogUtil.logAdapterEvent("AdPieOrInhouse", "Native", "Failure, " + errorCode);

                // Unlike the other path, the legacy listener is called without a null check, so it
                // must be non-null.
                customEventNativeListener.onNativeAdFailed();
            }

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdClicked() {
            }
        });

        nativeAd.parsingBidResponse(mMediationData);
    }

    /**
     * This is an inner class rather than a static one, so recordImpression can read the enclosing
     * event's mMediationData for the eCPM.
     */
    class AdxSimpleNativeAd extends SimpleNativeAd {
        private Context mContext;
        private ImpressionTracker mImpressionTracker;
        private NativeAdClickHandler mNativeAdClickHandler;
        private CustomEventNativeListener mCustomEventNativeListener;
        private ArrayList<String> trackingImpUrls;
        private ArrayList<String> trackingClkUrls;

        public AdxSimpleNativeAd(Context context, CustomEventNativeListener customEventNativeListener, final NativeAdView adView) {
            try {
                // Trackers are built on the application context, so they do not hold the caller's
                // context.
                mContext = context.getApplicationContext();
                mImpressionTracker = new ImpressionTracker(mContext);
                mNativeAdClickHandler = new NativeAdClickHandler(mContext);

                mCustomEventNativeListener = customEventNativeListener;

                NativeAdData nativeAdData = adView.getNativeAdData();

                trackingImpUrls = nativeAdData.getTrackingImpUrls();
                trackingClkUrls = nativeAdData.getTrackingClkUrls();

                setTitle(nativeAdData.getTitle());
                setText(nativeAdData.getDescription());
                setIconImageUrl(nativeAdData.getIconImageUrl());
                setMainImageUrl(nativeAdData.getMainImageUrl());

                // An empty or missing call to action falls back to the fixed label "Click Here".
                if (!TextUtils.isEmpty(nativeAdData.getCallToAction())) {
                    setCallToAction(nativeAdData.getCallToAction());
                } else {
                    setCallToAction("Click Here");
                }
                setClickDestinationUrl(nativeAdData.getLink());

                // The privacy icon link and image are set only when they are non-empty, so absent
                // values leave the base-class fields untouched.
                if (!TextUtils.isEmpty(nativeAdData.getOptoutLink())) {
                    setPrivacyInformationIconClickThroughUrl(nativeAdData.getOptoutLink());
                }

                if (!TextUtils.isEmpty(nativeAdData.getOptoutImageUrl())) {
                    setPrivacyInformationIconImageUrl(nativeAdData.getOptoutImageUrl());
                }

                // The view is destroyed after its data has been copied. The ad keeps only the
                // copied strings and tracking URL lists, so it no longer depends on the view.
                adView.destroy();

                // Success is reported only after every field has been set. Any exception in this
                // block, such as a null NativeAdData, jumps to the catch and reports failure
                // instead.
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdLoaded(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdFailed();
                }
            }
        }

        @Override
        public void recordImpression(View view) {
            ADXLogUtil.logAdapterEvent("AdPieOrInhouse", "Native", "Impression");
            ReportUtil.sendReport("NATIVE_IMPRESSION_TAG", trackingImpUrls);
            notifyAdImpressed();
            // The eCPM from the mediation data is passed on unchanged, with no micros conversion
            // as in the AdMob adapter.
            onPaidEvent(AdPieNativeAd.this.mMediationData.getEcpm());
        }

        /**
         * Registers the view so the impression tracker and click handler can later call back into
         * recordImpression and handleClick; clear undoes both registrations.
         */
        @Override
        public void prepare(View view) {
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
        public void destroy() {
        }

        @Override
        public void handleClick(View view) {
            ADXLogUtil.logAdapterEvent("AdPieOrInhouse", "Native", "Click");
            // The click URLs are reported and listeners notified before the destination URL is
            // opened.
            ReportUtil.sendReport("NATIVE_CLICK_TAG", trackingClkUrls);
            notifyAdClicked();

            if (mNativeAdClickHandler != null) {
                mNativeAdClickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
            }
        }
    }
}
