/* Stand-in for the Coupang ads SDK (not served here): only the members the app calls. */
package com.coupang.ads.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The app's views for the advertised product.
 */
public class AdsProductLayout {
    final TextView titleView;
    final TextView descriptionView;
    final ImageView mainImageView;
    final View callToActionView;

    private AdsProductLayout(Builder builder) {
        titleView = builder.mTitleView;
        descriptionView = builder.mDescriptionView;
        mainImageView = builder.mMainImageView;
        callToActionView = builder.mCallToActionView;
    }

    public static class Builder {
        private TextView mTitleView;
        private TextView mDescriptionView;
        private ImageView mMainImageView;
        private View mCallToActionView;

        public Builder setTitleView(TextView titleView) {
            mTitleView = titleView;
            return this;
        }

        public Builder setDescriptionView(TextView descriptionView) {
            mDescriptionView = descriptionView;
            return this;
        }

        public Builder setMainImageView(ImageView mainImageView) {
            mMainImageView = mainImageView;
            return this;
        }

        public Builder setCallToActionView(View callToActionView) {
            mCallToActionView = callToActionView;
            return this;
        }

        public AdsProductLayout build() {
            return new AdsProductLayout(this);
        }
    }
}
