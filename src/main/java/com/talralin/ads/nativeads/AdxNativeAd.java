/*
 * Wraps one mediated native-ad request for a single ad unit. loadAd lazily builds an AdController
 * and asks it to load, and the anonymous AdEventListener receives the result. On success it picks
 * a renderer from the registry for the loaded base ad and wraps the ad, renderer and mediation
 * data into a NativeAd for the NativeNetworkListener. If the context is gone or no renderer
 * matches, it reports a nofill metric, destroys the base ad and signals failure. The Context is
 * held weakly, and losing it triggers destroy, which marks the object destroyed and swaps in a
 * listener that discards late results.
 */
package com.talralin.ads.nativeads;

import android.content.Context;

import com.talralin.ads.common.CustomEvent;
import com.talralin.ads.common.MediationData;
import com.talralin.ads.mediation.controller.AdController;
import com.talralin.ads.mediation.event.AdEventListener;
import com.talralin.ads.mediation.util.ReportUtil;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.ads.nativeads.adapter.NativeCustomEventAdapter;
import com.talralin.ads.nativeads.renderer.AdRendererRegistry;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.talralin.util.ADXLogUtil;

import java.lang.ref.WeakReference;

public class AdxNativeAd {
    private static final String TAG = AdxNativeAd.class.getSimpleName();

    /**
     * Created on the first loadAd and reused by later loads; destroy releases it and sets it to
     * null.
     */
    private AdController mAdController;
    private NativeAd mNativeAd;
    private NativeCustomEventAdapter mNativeAdapter;
    /**
     * Set by destroy; a load result that arrives afterwards is dropped before any renderer lookup.
     */
    private boolean mIsDestroyed;

    private String mInventoryType = "native";
    AdRendererRegistry mAdRendererRegistry;

    private final String mAdUnitId;
    /**
     * Held weakly so this object does not keep the caller's Context alive; once it is collected,
     * getContextOrDestroy tears this object down.
     */
    private final WeakReference<Context> mContext;
    private NativeNetworkListener mNativeNetworkListener;

    private AdEventListener mAdEventListener = new AdEventListener() {
        @Override
        public void onMediationLoaded(CustomEvent customEvent) {
            ADXLogUtil.d(TAG, mAdUnitId + ":::onAdLoaded:::");

            if (mIsDestroyed) {
                return;
            }

            NativeCustomEvent nativeCustomEvent = (NativeCustomEvent) customEvent;
            BaseNativeAd baseNativeAd = nativeCustomEvent.getBaseNativeAd();
            MediationData mediationData = nativeCustomEvent.getMediationData();

            // May itself call destroy if the Context has been collected, which also swaps the
            // listener to EMPTY_NETWORK_LISTENER.
            Context context = getContextOrDestroy();
            AdxAdRenderer adRenderer = mAdRendererRegistry.getRendererForAd(baseNativeAd);

            ADXLogUtil.d(TAG, "onNativeAdLoaded - context : " + context + ", renderer : " + adRenderer);
            // Without a context, or without a renderer that accepts this ad, the ad cannot be
            // shown, so it is reported as nofill and released.
            if (context == null || adRenderer == null) {
                ReportUtil.sendMetric(mediationData, "native", "nofill");

                try {
                    // Exceptions are only logged so that the failure callback below is still
                    // reached.
                    baseNativeAd.destroy();
                } catch (Exception e) {
                    ADXLogUtil.e(TAG, e);
                }

                if (mNativeNetworkListener != null) {
                    mNativeNetworkListener.onNativeFail();
                }
                return;
            }

            mNativeAd = new NativeAd(
                    mAdUnitId,
                    baseNativeAd,
                    adRenderer,
                    mediationData,
                    mediationData.getNewsFeed()
            );

            mNativeNetworkListener.onNativeLoad(mNativeAd);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            ADXLogUtil.d(TAG, mAdUnitId + ":::onAdError:::" + errorCode);
            if (mNativeNetworkListener != null) {
                mNativeNetworkListener.onNativeFail();
            }
        }
    };

    /**
     * Installed by destroy as a sink: an ad that still arrives is destroyed at once instead of
     * reaching a caller that has gone away, and failures are ignored.
     */
    static final NativeNetworkListener EMPTY_NETWORK_LISTENER = new NativeNetworkListener() {
        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            try {
                nativeAd.destroy();
            } catch (Exception e) {
                ADXLogUtil.e(TAG, e);
            }
        }

        @Override
        public void onNativeFail() {
        }
    };

    public interface NativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail();
    }

    public AdxNativeAd(Context context, String adUnitId, NativeNetworkListener nativeNetworkListener) {
        this(context, adUnitId, new AdRendererRegistry(), nativeNetworkListener);
    }

    public AdxNativeAd(Context context, String adUnitId, AdRendererRegistry adRendererRegistry, NativeNetworkListener nativeNetworkListener) {
        mContext = new WeakReference<>(context);
        mAdUnitId = adUnitId;
        mNativeNetworkListener = nativeNetworkListener;
        mAdRendererRegistry = adRendererRegistry;
    }

    public void registerAdRenderer(AdxAdRenderer adRenderer) {
        if (adRenderer == null) {
            ADXLogUtil.d(TAG, "Can't register a null adRenderer");
            return;
        }

        mAdRendererRegistry.registerAdRenderer(adRenderer);
    }

    /**
     * All steps share one try block, so an exception in an earlier release skips the later ones
     * and is logged rather than thrown. The destroyed flag and the cleared context come first, so
     * load results arriving during teardown are ignored.
     */
    public void destroy() {
        try {
            mIsDestroyed = true;
            mContext.clear();

            if (mAdController != null) {
                mAdController.destroy();
                mAdController = null;
            }

            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }

            mNativeNetworkListener = EMPTY_NETWORK_LISTENER;

            if (mNativeAdapter != null) {
                mNativeAdapter.stopLoading();
                mNativeAdapter = null;
            }
        } catch (Exception e) {
            ADXLogUtil.e(TAG, e);
        }
    }

    /**
     * Returns without loading if the Context has been collected, which also destroys this object.
     * The same controller is reused across calls, with the slot id set again before each load.
     */
    public void loadAd() {
        Context context = getContextOrDestroy();
        if (context == null) {
            return;
        }

        if (mAdController == null) {
            mAdController = new AdController(context, mInventoryType, mAdEventListener);
        }

        mAdController.setSlotID(mAdUnitId);
        mAdController.loadAd(null);
    }

    /**
     * Returns the Context or null; on null it destroys this object first, so callers only need to
     * stop.
     */
    Context getContextOrDestroy() {
        Context context = mContext.get();
        if (context == null) {
            destroy();
        }
        return context;
    }
}
