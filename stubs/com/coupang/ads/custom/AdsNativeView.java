/* Stand-in for the Coupang ads SDK (not served here): only the members the app calls. */
package com.coupang.ads.custom;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.coupang.ads.impl.AdListener;
import com.coupang.ads.viewmodels.AdsViewModel;

import server.adnetworks.AdInventory;

/**
 * Shows the ad its view model loads in the placement layout's views; a click on the product opens
 * the ad.
 */
public class AdsNativeView extends FrameLayout {
    private AdsPlacementLayout mPlacementLayout;
    private AdListener mAdsListener;

    public AdsNativeView(Context context) {
        super(context);
    }

    public void setAdsPlacementLayout(AdsPlacementLayout placementLayout) {
        mPlacementLayout = placementLayout;
    }

    public void setAdsListener(AdListener adsListener) {
        mAdsListener = adsListener;
    }

    public void bindViewModel(LifecycleOwner owner, AdsViewModel viewModel) {
        viewModel.observeJava(owner, result -> {
            if (!result.isSuccess()) {
                if (mAdsListener != null) {
                    mAdsListener.onAdFailedToLoad(String.valueOf(result.exceptionOrNull()));
                }
                return;
            }
            AdInventory.Creative creative = result.getOrNull();
            AdsProductLayout product = mPlacementLayout.productLayout;
            if (product.titleView != null) {
                product.titleView.setText(creative.title);
            }
            if (product.descriptionView != null) {
                product.descriptionView.setText(creative.text);
            }
            AdInventory.showImage(product.mainImageView, creative.imageUrl);
            for (View view : new View[]{product.titleView, product.descriptionView, product.mainImageView, product.callToActionView}) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        creative.open(getContext());
                        if (mAdsListener != null) {
                            mAdsListener.onAdClicked();
                        }
                    });
                }
            }
            if (mAdsListener != null) {
                mAdsListener.onAdLoaded();
            }
        });
    }
}
