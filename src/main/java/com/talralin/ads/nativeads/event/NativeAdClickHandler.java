package com.talralin.ads.nativeads.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talralin.ads.mediation.util.ClickThroughUtil;
import com.talralin.ads.nativeads.SimpleNativeAd;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sends clicks on an ad's view, and on the views inside it, to the ad. Views that already have
 * their own click listener (a news line, a privacy icon) keep it.
 */
public class NativeAdClickHandler {
    private final Context mContext;
    private final WeakHashMap<View, View> mClickViews = new WeakHashMap<>();

    public NativeAdClickHandler(Context context) {
        mContext = context;
    }

    public void setOnClickListener(View view, final SimpleNativeAd nativeAd) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.handleClick(v);
            }
        };
        setOnClickListener(view, view, listener);
    }

    public void clearOnClickListener(View view) {
        for (Map.Entry<View, View> entry : mClickViews.entrySet()) {
            if (entry.getValue() == view) {
                entry.getKey().setOnClickListener(null);
            }
        }
        mClickViews.values().removeAll(Collections.singleton(view));
    }

    public void openClickDestinationUrl(String url, View view) {
        ClickThroughUtil.goToBrowser(mContext, url);
    }

    private void setOnClickListener(View adView, View view, View.OnClickListener listener) {
        if (!view.hasOnClickListeners() || mClickViews.containsKey(view)) {
            view.setOnClickListener(listener);
            mClickViews.put(view, adView);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setOnClickListener(adView, ((ViewGroup) view).getChildAt(i), listener);
            }
        }
    }
}
