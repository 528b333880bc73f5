/* Stand-in for the Kakao AdFit native ads SDK (not served here): only the members the app calls. */
package com.kakao.adfit.ads.na;

import android.content.Context;
import android.view.View;

import server.adnetworks.AdInventory;

/**
 * Puts a loaded ad into the views of an AdFitNativeAdLayout; a click on them opens the ad.
 */
public class AdFitNativeAdBinder {
    private final Context mContext;
    private final AdInventory.Creative mCreative;
    private OnAdClickListener mOnAdClickListener;
    private AdFitNativeAdLayout mLayout;

    public interface OnAdClickListener {
        void onAdClicked(View view);
    }

    AdFitNativeAdBinder(Context context, AdInventory.Creative creative) {
        mContext = context;
        mCreative = creative;
    }

    public void setOnAdClickListener(OnAdClickListener onAdClickListener) {
        mOnAdClickListener = onAdClickListener;
    }

    public void bind(AdFitNativeAdLayout layout) {
        unbind();
        mLayout = layout;
        if (layout.titleView != null) {
            layout.titleView.setText(mCreative.title);
        }
        if (layout.callToActionButton != null) {
            layout.callToActionButton.setText(mCreative.callToAction);
        }
        AdInventory.showImage(layout.mediaView, mCreative.imageUrl);
        AdInventory.showImage(layout.profileIconView, mCreative.imageUrl);
        for (View view : layout.views()) {
            view.setOnClickListener(v -> {
                mCreative.open(mContext);
                if (mOnAdClickListener != null) {
                    mOnAdClickListener.onAdClicked(v);
                }
            });
        }
    }

    public void unbind() {
        if (mLayout != null) {
            for (View view : mLayout.views()) {
                view.setOnClickListener(null);
            }
            mLayout = null;
        }
    }
}
