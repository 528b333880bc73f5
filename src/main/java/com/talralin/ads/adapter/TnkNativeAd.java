/*
 * Adapts the Tnk native ad SDK to the mediation layer. A load request reads placement, publisher,
 * test and eCPM settings from the server extras, builds a TnkNativeAdService and starts loading a
 * NativeAdItem. The service forwards the SDK's load, error, impression and click callbacks to
 * whichever listener it was built with. TnkNativeAdRenderer later reads the service's NativeAdItem
 * to attach it to a view. Both load paths stop early with a failure callback when no view binder
 * is registered for the unit or the placement id is empty.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.tnkfactory.ad.AdConfiguration;
import com.tnkfactory.ad.AdError;
import com.tnkfactory.ad.AdItem;
import com.tnkfactory.ad.AdListener;
import com.tnkfactory.ad.NativeAdItem;

import java.util.Map;

public class TnkNativeAd extends NativeCustomEvent {

    private String TAG = TnkNativeAd.class.getSimpleName();

    @Override
    public void loadAd(Context context, Map<String, String> serverExtras, CustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtras);
        // Loading only proceeds when a view binder is registered for mAdxUnitId; a null lookup
        // reports an error, and nothing is requested from the SDK.
        AdxViewBinder adxViewBinder = AdxNativeAdFactory.getAdxViewBinder(mAdxUnitId);
        if (adxViewBinder == null) {
            customEventListener.onAdError();
            return;
        }

        String publisherId = serverExtras.get("pub_id");
        // The publisher id is applied to the SDK configuration only when the extras carry a
        // non-empty value; otherwise whatever was configured earlier stays in effect.
        if (!TextUtils.isEmpty(publisherId)) AdConfiguration.setPublisherId(context, publisherId);

        String placementId = serverExtras.get("placement_id");

        // The placement id becomes the NativeAdItem's unit id, so a null or empty value aborts the
        // load with an error callback.
        if (TextUtils.isEmpty(placementId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            customEventListener.onAdError();
            return;
        }

        // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes" leave
        // SDK logging unchanged; this path can switch logging on but never off.
        if (serverExtras.containsKey("test_mode")) {
            if (Boolean.parseBoolean(serverExtras.get("test_mode"))) AdConfiguration.enableLogging(true);
        }

        // A missing or non-numeric ecpm keeps 0: Double.parseDouble(null) throws
        // NullPointerException and "abc" throws NumberFormatException, and both are caught here. A
        // value of "1.5" yields 1.5, which the service reports on each impression.
        double ecpm = 0d;
        try {
            ecpm = Double.parseDouble(serverExtras.get("ecpm"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The service is stored in mBaseNativeAd before loading, and load then starts the
        // asynchronous SDK request.
        mBaseNativeAd = new TnkNativeAdService(context, customEventListener, placementId, ecpm);

        ((TnkNativeAdService)mBaseNativeAd).load();
    }

    /**
     * Older entry point with the same checks as loadAd, but keyed by the AdUnitId local extra. It
     * uses the constructor without eCPM, so impressions from this path report an eCPM of 0. The
     * service is not stored here; the caller receives it only through onNativeAdLoaded.
     */
    @Override
    @Deprecated
    protected void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        ADXLogUtil.d(TAG, ":::loadNativeAd:::" + serverExtras);
        AdxViewBinder adxViewBinder = AdxNativeAdFactory.getAdxViewBinder((String)localExtras.get("AdUnitId"));
        if (adxViewBinder == null) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        String publisherId = serverExtras.get("pub_id");
        if (!TextUtils.isEmpty(publisherId)) AdConfiguration.setPublisherId(context, publisherId);

        String placementId = serverExtras.get("placement_id");

        if (TextUtils.isEmpty(placementId)) {
            Log.d(TAG, "The AdUnitId cannot be null.");
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        if (serverExtras.containsKey("test_mode")) {
            if (Boolean.parseBoolean(serverExtras.get("test_mode"))) AdConfiguration.enableLogging(true);
        }

        new TnkNativeAdService(context, customEventNativeListener, placementId).load();
    }

    /**
     * Wraps one NativeAdItem as a BaseNativeAd. The constructor that is used decides which of the
     * two listeners is set, and every callback null-checks both, so only that listener is
     * notified.
     */
    static class TnkNativeAdService extends BaseNativeAd {

        private CustomEventNativeListener mCustomEventNativeListener;
        private CustomEventListener mCustomEventListener;

        private Context mContext;
        private String mAdUnitId;
        private double mEcpm;

        private NativeAdItem mNativeAdItem;

        TnkNativeAdService(Context context, CustomEventNativeListener customEventNativeListener, String adUnitId) {
            mContext = context;
            mCustomEventNativeListener = customEventNativeListener;
            mAdUnitId = adUnitId;
        }

        TnkNativeAdService(Context context, CustomEventListener customEventListener, String adUnitId, double ecpm) {
            mContext = context;
            mCustomEventListener = customEventListener;
            mAdUnitId = adUnitId;
            mEcpm = ecpm;
        }

        /**
         * Creates the NativeAdItem and keeps it in mNativeAdItem for the renderer, registers the
         * listener, and then requests the ad.
         */
        private void load() {
            ADXLogUtil.logAdapterEvent("Tnk", "Native", "Load");

            mNativeAdItem = new NativeAdItem(mContext, mAdUnitId);
            mNativeAdItem.setListener(new AdListener() {
                @Override
                public void onLoad(AdItem adItem) {
                    ADXLogUtil.logAdapterEvent("Tnk", "Native", "Success");
                    // A load callback still counts as a failure when the item is null or reports
                    // that it is not loaded, so listeners see success only for a loaded item.
                    if (adItem == null || !adItem.isLoaded()) {
                        if (mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdFailed();
                        }

                        if (mCustomEventListener != null) {
                            mCustomEventListener.onAdError();
                        }
                    } else {
                        if (mCustomEventNativeListener != null) {
                            mCustomEventNativeListener.onNativeAdLoaded(TnkNativeAdService.this);
                        }

                        if (mCustomEventListener != null) {
                            mCustomEventListener.onAdLoaded();
                        }
                    }
                }

                @Override
                public void onError(AdItem adItem, AdError adError) {
                    ADXLogUtil.logAdapterEvent("Tnk", "Native", "Failure, " + adError.getMessage());
                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdFailed();
                    }

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }
                }

                @Override
                public void onShow(AdItem adItem) {
                    ADXLogUtil.logAdapterEvent("Tnk", "Native", "Impression");
                    // Each impression notifies the base class and then reports the configured eCPM
                    // as a paid event. The value is 0 when none was parsed or when the deprecated
                    // path was used.
                    notifyAdImpressed();
                    onPaidEvent(mEcpm);
                }

                @Override
                public void onClick(AdItem adItem) {
                    ADXLogUtil.logAdapterEvent("Tnk", "Native", "Click");
                    notifyAdClicked();
                }
            });

            mNativeAdItem.load();
        }

        @Override
        public void prepare(View view) {

        }

        @Override
        public void clear(View view) {

        }

        @Override
        public void destroy() {

        }

        /**
         * Read by TnkNativeAdRenderer to attach the loaded item; it is null until load has run.
         */
        public NativeAdItem getNativeAdItem() {
            return mNativeAdItem;
        }
    }
}
