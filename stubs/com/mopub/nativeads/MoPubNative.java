/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * Requests a native ad for an ad unit: the creative the network serves for it, as a StaticNativeAd,
 * with the first registered renderer that supports it.
 */
public class MoPubNative {
    private final String mAdUnitId;
    private final MoPubNativeNetworkListener mListener;
    private final List<MoPubAdRenderer> mRenderers = new ArrayList<>();

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
        mRenderers.add(adRenderer);
    }

    public void makeRequest(RequestParameters requestParameters) {
        AdInventory.Creative creative = AdInventory.request("mopub", mAdUnitId, requestParameters);
        AdInventory.post(() -> {
            if (creative == null) {
                mListener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
                return;
            }
            StaticNativeAd staticNativeAd = new StaticNativeAd() {
            };
            staticNativeAd.setTitle(creative.title);
            staticNativeAd.setText(creative.text);
            staticNativeAd.setCallToAction(creative.callToAction);
            staticNativeAd.setIconImageUrl(creative.imageUrl);
            staticNativeAd.setMainImageUrl(creative.imageUrl);
            staticNativeAd.setClickDestinationUrl(creative.clickUrl);
            for (MoPubAdRenderer renderer : mRenderers) {
                if (renderer.supports(staticNativeAd)) {
                    mListener.onNativeLoad(new NativeAd(staticNativeAd, renderer));
                    return;
                }
            }
            mListener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
        });
    }
}
