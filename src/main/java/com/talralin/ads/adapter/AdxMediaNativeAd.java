package com.talralin.ads.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.talralin.ads.nativeads.BaseNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for ads that supply their own media and AdChoices views. prepare and clear map onto
 * registering and unregistering the view.
 */
public abstract class AdxMediaNativeAd extends BaseNativeAd {
    private final Map<String, Object> mExtras;

    public AdxMediaNativeAd() {
        mExtras = new HashMap<String, Object>();
    }

    /**
     * Register a view with the native ad network's SDK.
     *
     * @param view Add view
     */
    public abstract void registerViewForInteraction(View view);
    /**
     * Unregister a view from the ad network's SDK.
     */
    public abstract void unregisterViewForInteraction(View view);
    /**
     * Performs any required cleanup when the ad is no longer needed. This
     * is typically defined by each ad network's SDK.
     */
    @Override
    public abstract void destroy();
    /**
     * Media view getter
     */
    public abstract View getMediaView();

    /**
     * AdChoice view getter
     */
    public abstract View getAdChoiceView();
    /**
     * Advertiser name getter
     */
    public abstract String getAdvertiserName();

    public abstract Drawable getIconDrawable();

    public abstract String getIconImageUrl();

    public abstract String getTitle();

    public abstract String getText();

    public abstract String getCallToAction();

    @Override
    public void prepare(View view) {
        registerViewForInteraction(view);
    }

    @Override
    public void clear(View view) {
        unregisterViewForInteraction(view);
    }

    /**
     * This returns a copy, so changes to the result never reach the ad; use addExtra instead.
     */
    public final Map<String, Object> getExtras() {
        return new HashMap<String, Object>(mExtras);
    }

    public final void addExtra(final String key, final Object value) {
        // A null key is silently ignored; null values are stored.
        if (key == null) {
            return;
        }

        mExtras.put(key, value);
    }

}
