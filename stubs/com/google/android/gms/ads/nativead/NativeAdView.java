/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that shows a native ad: clicks on its registered asset views go to the ad, its media
 * view shows the ad's media, and setting the ad records its impression.
 */
public class NativeAdView extends FrameLayout {
    private final View[] mAssetViews = new View[6];
    private MediaView mMediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        mAssetViews[0] = view;
    }

    public void setBodyView(View view) {
        mAssetViews[1] = view;
    }

    public void setCallToActionView(View view) {
        mAssetViews[2] = view;
    }

    public void setIconView(View view) {
        mAssetViews[3] = view;
    }

    public void setAdvertiserView(View view) {
        mAssetViews[4] = view;
    }

    public void setMediaView(MediaView mediaView) {
        mMediaView = mediaView;
        mAssetViews[5] = mediaView;
    }

    public void setAdChoicesView(AdChoicesView adChoicesView) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        for (View view : mAssetViews) {
            if (view != null) {
                view.setOnClickListener(v -> nativeAd.click());
            }
        }
        if (mMediaView != null) {
            mMediaView.setMediaContent(nativeAd.getMediaContent());
        }
        nativeAd.recordImpression();
    }
}
