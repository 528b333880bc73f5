/* Stand-in for the Kakao AdFit native ads SDK (not served here): only the members the app calls. */
package com.kakao.adfit.ads.na;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's views (inside an AdFitNativeAdView) that an ad is bound into.
 */
public class AdFitNativeAdLayout {
    final TextView titleView;
    final AdFitMediaView mediaView;
    final ImageView profileIconView;
    final Button callToActionButton;

    private AdFitNativeAdLayout(Builder builder) {
        titleView = builder.mTitleView;
        mediaView = builder.mMediaView;
        profileIconView = builder.mProfileIconView;
        callToActionButton = builder.mCallToActionButton;
    }

    List<View> views() {
        List<View> views = new ArrayList<>();
        for (View view : new View[]{titleView, mediaView, profileIconView, callToActionButton}) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    public static class Builder {
        private TextView mTitleView;
        private AdFitMediaView mMediaView;
        private ImageView mProfileIconView;
        private Button mCallToActionButton;

        public Builder(AdFitNativeAdView containerView) {
        }

        public Builder setTitleView(TextView titleView) {
            mTitleView = titleView;
            return this;
        }

        public Builder setMediaView(AdFitMediaView mediaView) {
            mMediaView = mediaView;
            return this;
        }

        public Builder setProfileIconView(ImageView profileIconView) {
            mProfileIconView = profileIconView;
            return this;
        }

        public Builder setCallToActionButton(Button callToActionButton) {
            mCallToActionButton = callToActionButton;
            return this;
        }

        public AdFitNativeAdLayout build() {
            return new AdFitNativeAdLayout(this);
        }
    }
}
