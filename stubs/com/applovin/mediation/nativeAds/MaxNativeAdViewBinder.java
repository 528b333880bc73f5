/* Stand-in for the AppLovin MAX SDK (not run here): only the members the app calls. */
package com.applovin.mediation.nativeAds;

/**
 * The app's layout for a native ad and the ids of its asset views.
 */
public class MaxNativeAdViewBinder {
    final int layoutId;
    final int titleTextViewId;
    final int bodyTextViewId;
    final int iconImageViewId;
    final int mediaContentViewGroupId;
    final int optionsContentViewGroupId;
    final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder builder) {
        layoutId = builder.mLayoutId;
        titleTextViewId = builder.mTitleTextViewId;
        bodyTextViewId = builder.mBodyTextViewId;
        iconImageViewId = builder.mIconImageViewId;
        mediaContentViewGroupId = builder.mMediaContentViewGroupId;
        optionsContentViewGroupId = builder.mOptionsContentViewGroupId;
        callToActionButtonId = builder.mCallToActionButtonId;
    }

    public static class Builder {
        private final int mLayoutId;
        private int mTitleTextViewId;
        private int mBodyTextViewId;
        private int mIconImageViewId;
        private int mMediaContentViewGroupId;
        private int mOptionsContentViewGroupId;
        private int mCallToActionButtonId;

        public Builder(int layoutId) {
            mLayoutId = layoutId;
        }

        public Builder setTitleTextViewId(int id) {
            mTitleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            mBodyTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            mIconImageViewId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mMediaContentViewGroupId = id;
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            mOptionsContentViewGroupId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            mCallToActionButtonId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
