package com.talralin.ads.nativeads.tracker;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.talralin.ads.nativeads.SimpleNativeAd;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Records each tracked ad's impression once its view is on screen, checking a few times a second.
 */
public class ImpressionTracker {
    private static final long CHECK_INTERVAL_MILLIS = 250;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WeakHashMap<View, SimpleNativeAd> mTrackedViews = new WeakHashMap<>();
    private final Rect mVisibleRect = new Rect();
    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            for (Map.Entry<View, SimpleNativeAd> entry : new ArrayList<>(mTrackedViews.entrySet())) {
                View view = entry.getKey();
                if (view != null && view.isShown() && view.getGlobalVisibleRect(mVisibleRect)) {
                    mTrackedViews.remove(view);
                    entry.getValue().recordImpression(view);
                }
            }
            if (!mTrackedViews.isEmpty()) {
                mHandler.postDelayed(this, CHECK_INTERVAL_MILLIS);
            }
        }
    };

    public ImpressionTracker(Context context) {
    }

    public void addView(View view, SimpleNativeAd nativeAd) {
        mTrackedViews.put(view, nativeAd);
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
    }

    public void removeView(View view) {
        mTrackedViews.remove(view);
    }
}
