package com.talralin.ads.common;

import android.content.Context;

import java.util.Map;

/**
 * A network's interstitial: loaded first, then shown.
 */
public abstract class IntersCustomEvent extends CustomEvent {
    public abstract void loadAd(Context context, Map<String, String> serverExtras, ICustomEventListener customEventListener);

    public abstract void show();

    public abstract void destroy();
}
