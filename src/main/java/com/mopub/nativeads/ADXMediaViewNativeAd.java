package com.mopub.nativeads;

import android.view.View;

/**
 * Base class for MoPub-hosted ads whose network supplies its own media, icon and AdChoices views.
 * As a StaticNativeAd it renders through the static renderer, which reads the texts through the
 * getters below.
 */
public abstract class ADXMediaViewNativeAd extends StaticNativeAd {

    @Override
    public abstract String getTitle();

    @Override
    public abstract String getText();

    @Override
    public abstract String getCallToAction();

    public abstract String getAdvertiserName();

    /**
     * Register a view with the native ad network's SDK.
     */
    public abstract void registerViewForInteraction(View view);

    /**
     * Unregister a view from the ad network's SDK.
     */
    public abstract void unregisterViewForInteraction(View view);

    public abstract View getAdChoiceView();

    public abstract View getAdIconView();

    public abstract View getMediaView();
}
