package com.talralin.ads.nativeads.renderer;

import com.talralin.ads.nativeads.BaseNativeAd;

import java.util.ArrayList;

public class AdRendererRegistry {
    private final ArrayList<AdxAdRenderer> mAdRenderers = new ArrayList<>();

    public void registerAdRenderer(AdxAdRenderer adRenderer) {
        mAdRenderers.add(adRenderer);
    }

    /**
     * The first registered renderer that supports the ad, or null.
     */
    public AdxAdRenderer getRendererForAd(BaseNativeAd nativeAd) {
        for (AdxAdRenderer adRenderer : mAdRenderers) {
            if (adRenderer.supports(nativeAd)) {
                return adRenderer;
            }
        }
        return null;
    }
}
