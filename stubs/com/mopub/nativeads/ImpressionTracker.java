/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Records an ad's impression once its view has been on screen for a second.
 */
public class ImpressionTracker {
    static final long IMPRESSION_MILLIS = 1000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<View, StaticNativeAd> mViews = new HashMap<>();

    public ImpressionTracker(Context context) {
    }

    public void addView(View view, StaticNativeAd ad) {
        mViews.put(view, ad);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViews.get(view) != ad) {
                    return;
                }
                if (view.isShown()) {
                    mViews.remove(view);
                    ad.recordImpression(view);
                } else {
                    mHandler.postDelayed(this, IMPRESSION_MILLIS);
                }
            }
        }, IMPRESSION_MILLIS);
    }

    public void removeView(View view) {
        mViews.remove(view);
    }

    public void destroy() {
        mViews.clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
