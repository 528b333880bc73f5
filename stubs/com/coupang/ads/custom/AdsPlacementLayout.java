/* Stand-in for the Coupang ads SDK (not served here): only the members the app calls. */
package com.coupang.ads.custom;

import android.widget.ImageView;

/**
 * The app's views for a placement: the network's logo, its ad info mark and the product.
 */
public class AdsPlacementLayout {
    final AdsProductLayout productLayout;

    private AdsPlacementLayout(Builder builder) {
        productLayout = builder.mProductLayout;
    }

    public static class Builder {
        private AdsProductLayout mProductLayout;

        public Builder setLogoView(ImageView logoView) {
            return this;
        }

        public Builder setAdsInfoView(ImageView adsInfoView) {
            return this;
        }

        public Builder setProductLayout(AdsProductLayout productLayout) {
            mProductLayout = productLayout;
            return this;
        }

        public AdsPlacementLayout build() {
            return new AdsPlacementLayout(this);
        }
    }
}
