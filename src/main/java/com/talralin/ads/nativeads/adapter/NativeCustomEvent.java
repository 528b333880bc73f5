package com.talralin.ads.nativeads.adapter;

import android.content.Context;

import com.talralin.ads.common.CustomEvent;
import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.nativeads.BaseNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * A network's native adapter. Its loaded ad is kept in mBaseNativeAd. Adapters that only have the
 * older loadNativeAd load through it: the local extras give it this slot as "AdUnitId".
 */
public abstract class NativeCustomEvent extends CustomEvent {
    protected BaseNativeAd mBaseNativeAd;
    private CustomEvent mCustomEvent;

    public interface CustomEventNativeListener {
        void onNativeAdLoaded(BaseNativeAd baseNativeAd);

        void onNativeAdFailed();
    }

    public void loadAd(Context context, Map<String, String> serverExtras, final CustomEventListener customEventListener) {
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("AdUnitId", mAdxUnitId);
        loadNativeAd(context, new CustomEventNativeListener() {
            @Override
            public void onNativeAdLoaded(BaseNativeAd baseNativeAd) {
                mBaseNativeAd = baseNativeAd;
                customEventListener.onAdLoaded();
            }

            @Override
            public void onNativeAdFailed() {
                customEventListener.onAdError();
            }
        }, localExtras, serverExtras);
    }

    @Deprecated
    protected abstract void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
                                         Map<String, Object> localExtras, Map<String, String> serverExtras);

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    /**
     * The custom event handed to a bidding network with the request (AppLovin's bidding kit).
     */
    public CustomEvent getCustomEvent() {
        return mCustomEvent;
    }

    public void setCustomEvent(CustomEvent customEvent) {
        mCustomEvent = customEvent;
    }
}
