/* Stand-in for the AdPie SDK (not served here): only the members the app calls. */
package com.tellalin.adpie.sdk.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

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
