/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

/**
 * The app's layout for a native ad and the ids of its asset views.
 */
public class ViewBinder {
    final int layoutId;
    final int mainImageId;
    final int iconImageId;
    final int titleId;
    final int textId;
    final int callToActionId;
    final int privacyInformationIconImageId;

    private ViewBinder(Builder builder) {
        layoutId = builder.mLayoutId;
        mainImageId = builder.mMainImageId;
        iconImageId = builder.mIconImageId;
        titleId = builder.mTitleId;
        textId = builder.mTextId;
        callToActionId = builder.mCallToActionId;
        privacyInformationIconImageId = builder.mPrivacyInformationIconImageId;
    }

    public static class Builder {
        private final int mLayoutId;
        private int mMainImageId;
        private int mIconImageId;
        private int mTitleId;
        private int mTextId;
        private int mCallToActionId;
        private int mPrivacyInformationIconImageId;

        public Builder(int layoutId) {
            mLayoutId = layoutId;
        }

        public Builder mainImageId(int id) {
            mMainImageId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            mIconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            mTitleId = id;
            return this;
        }

        public Builder textId(int id) {
            mTextId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            mCallToActionId = id;
            return this;
        }

        public Builder privacyInformationIconImageId(int id) {
            mPrivacyInformationIconImageId = id;
            return this;
        }

        public ViewBinder build() {
            return new ViewBinder(this);
        }
    }
}
