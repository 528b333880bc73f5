package com.talralin.ads.nativeads.adapter;

import com.talralin.ads.common.CustomEventListener;

/**
 * Passes a native custom event's callbacks on until stopLoading().
 */
public class NativeCustomEventAdapter implements CustomEventListener {
    private CustomEventListener mCustomEventListener;

    public NativeCustomEventAdapter(CustomEventListener customEventListener) {
        mCustomEventListener = customEventListener;
    }

    public void stopLoading() {
        mCustomEventListener = null;
    }

    @Override
    public void onAdLoaded() {
        if (mCustomEventListener != null) {
            mCustomEventListener.onAdLoaded();
        }
    }

    @Override
    public void onAdError() {
        if (mCustomEventListener != null) {
            mCustomEventListener.onAdError();
        }
    }

    @Override
    public void onAdClicked() {
        if (mCustomEventListener != null) {
            mCustomEventListener.onAdClicked();
        }
    }
}
