package com.talralin.ads.nativeads;

import android.view.View;

/**
 * A native ad made of plain assets (texts and image URLs), rendered by AdxNativeAdRenderer. The
 * network's subclass tracks it: recordImpression once it is seen, handleClick on a click.
 */
public abstract class SimpleNativeAd extends BaseNativeAd {
    private String mTitle;
    private String mText;
    private String mIconImageUrl;
    private String mMainImageUrl;
    private String mCallToAction;
    private String mClickDestinationUrl;
    private String mPrivacyInformationIconClickThroughUrl;
    private String mPrivacyInformationIconImageUrl;

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        mIconImageUrl = iconImageUrl;
    }

    public String getMainImageUrl() {
        return mMainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        mMainImageUrl = mainImageUrl;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public String getClickDestinationUrl() {
        return mClickDestinationUrl;
    }

    public void setClickDestinationUrl(String clickDestinationUrl) {
        mClickDestinationUrl = clickDestinationUrl;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return mPrivacyInformationIconClickThroughUrl;
    }

    public void setPrivacyInformationIconClickThroughUrl(String privacyInformationIconClickThroughUrl) {
        mPrivacyInformationIconClickThroughUrl = privacyInformationIconClickThroughUrl;
    }

    public String getPrivacyInformationIconImageUrl() {
        return mPrivacyInformationIconImageUrl;
    }

    public void setPrivacyInformationIconImageUrl(String privacyInformationIconImageUrl) {
        mPrivacyInformationIconImageUrl = privacyInformationIconImageUrl;
    }
}
