package com.talralin.ads.nativeads.renderer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talralin.ads.nativeads.BaseNativeAd;

/**
 * Makes and fills the view of the native ads it supports.
 */
public interface AdxAdRenderer<T extends BaseNativeAd> {
    View createAdView(Context context, ViewGroup parent);

    void renderAdView(View view, T nativeAd);

    boolean supports(BaseNativeAd nativeAd);
}
