/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.nativead;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.mineto.MinetoAdError;
import com.mineto.internal.manager.MinetoCore;

import java.util.List;

import server.adnetworks.AdInventory;

/**
 * A placement's native ad: loadAd fetches the creative the network ("mineto") serves for it; once
 * its view is registered, it is shown (its image in the media view, an impression) and a click on
 * a clickable view opens it.
 */
public class NativeAd {
    private final Context mContext;
    final String mPlacementId;
    private NativeAdListener mListener;
    private AdInventory.Creative mCreative;
    private boolean mIsImpressed;

    public NativeAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setNativeAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdInventory.Creative creative = AdInventory.request("mineto", mPlacementId, "native " + MinetoCore.getInstance().requestParams());
        AdInventory.post(() -> {
            if (mListener == null) {
                return;
            }
            mCreative = creative;
            if (creative == null) {
                mListener.onError(this, new MinetoAdError("no fill"));
            } else {
                mListener.onAdLoaded(this);
            }
        });
    }

    public String getAdTitle() {
        return mCreative.title;
    }

    public String getAdDescription() {
        return mCreative.text;
    }

    public String getCTAText() {
        return mCreative.callToAction;
    }

    /**
     * Who recommends the ad: its advertiser, the host of its click URL.
     */
    public String getRecommend() {
        return Uri.parse(mCreative.clickUrl).getHost();
    }

    public String getAdIconURL() {
        return mCreative.imageUrl;
    }

    public void registerViewForInteraction(View view, MediaView mediaView, List<View> clickableViews) {
        mediaView.show(mCreative.imageUrl);
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                mCreative.open(mContext);
                mListener.adClicked(this);
            });
        }
        if (!mIsImpressed) {
            mIsImpressed = true;
            AdInventory.post(() -> {
                if (mListener != null) {
                    mListener.adImpression(this);
                }
            });
        }
    }

    public void destroy() {
        mListener = null;
        mCreative = null;
    }
}
