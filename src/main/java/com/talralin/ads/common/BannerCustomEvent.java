package com.talralin.ads.common;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * A network's banner. The size is set before loadAd; once loaded, getAdView is the view to show.
 */
public abstract class BannerCustomEvent extends CustomEvent {
    public abstract View getAdView();

    public abstract void loadAd(Context context, Map<String, String> serverExtras, BCustomEventListener customEventListener);

    public abstract void destroy();

    public abstract void setBannerAdSize(AdConstants.BANNER_AD_SIZE bannerAdSize);
}
