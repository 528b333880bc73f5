/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.StringRequest;
import com.mopub.network.Networking;

import java.util.List;

/**
 * A loaded native ad: its network ad, the renderer chosen for it and the app's impression and
 * click listener. Impressions and clicks call the ad's tracking URLs.
 */
public class NativeAd {
    private final BaseNativeAd mBaseNativeAd;
    private final MoPubAdRenderer mRenderer;
    private MoPubNativeEventListener mMoPubNativeEventListener;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(BaseNativeAd baseNativeAd, MoPubAdRenderer renderer) {
        mBaseNativeAd = baseNativeAd;
        mRenderer = renderer;
        baseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                track(baseNativeAd.impressionTrackers);
                if (mMoPubNativeEventListener != null) {
                    mMoPubNativeEventListener.onImpression(null);
                }
            }

            @Override
            public void onAdClicked() {
                track(baseNativeAd.clickTrackers);
                if (mMoPubNativeEventListener != null) {
                    mMoPubNativeEventListener.onClick(null);
                }
            }
        });
    }

    private static void track(List<String> urls) {
        for (String url : urls) {
            Networking.getRequestQueue().add(new StringRequest(url, response -> {
            }, error -> {
            }));
        }
    }

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        mMoPubNativeEventListener = listener;
    }

    View createAdView(Context context, ViewGroup parent) {
        return mRenderer.createAdView(context, parent);
    }

    @SuppressWarnings("unchecked")
    void renderAdView(View view) {
        mRenderer.renderAdView(view, mBaseNativeAd);
    }

    void prepare(View view) {
        mBaseNativeAd.prepare(view);
    }

    public void destroy() {
        mBaseNativeAd.destroy();
    }
}
