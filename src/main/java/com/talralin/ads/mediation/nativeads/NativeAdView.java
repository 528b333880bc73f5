package com.talralin.ads.mediation.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The loaded in-house ad; its data stays readable after destroy().
 */
public class NativeAdView extends FrameLayout {
    private final NativeAdData mNativeAdData;

    public NativeAdView(Context context, NativeAdData nativeAdData) {
        super(context);
        mNativeAdData = nativeAdData;
    }

    public NativeAdData getNativeAdData() {
        return mNativeAdData;
    }

    public void destroy() {
        removeAllViews();
    }
}
