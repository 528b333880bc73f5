/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A native ad of plain assets. prepare() records its impression once and opens its click
 * destination on a click of the view; network ads that track them themselves override prepare,
 * recordImpression (called by ImpressionTracker) and handleClick (called by NativeClickHandler).
 */
public abstract class StaticNativeAd extends BaseNativeAd {
    private String mTitle;
    private String mText;
    private String mCallToAction;
    private String mSponsored;
    private String mIconImageUrl;
    private String mMainImageUrl;
    private String mClickDestinationUrl;
    private String mPrivacyInformationIconClickThroughUrl;
    private String mPrivacyInformationIconImageUrl;
    private boolean mIsImpressionRecorded;

    @Override
    public void prepare(View view) {
        if (!mIsImpressionRecorded) {
            mIsImpressionRecorded = true;
            notifyAdImpressed();
        }
        view.setOnClickListener(v -> {
            if (mClickDestinationUrl != null) {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickDestinationUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            notifyAdClicked();
        });
    }

    @Override
    public void clear(View view) {
        view.setOnClickListener(null);
    }

    @Override
    public void destroy() {
    }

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

    public String getCallToAction() {
        return mCallToAction;
    }

    public void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public String getSponsored() {
        return mSponsored;
    }

    public void setSponsored(String sponsored) {
        mSponsored = sponsored;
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

    public String getClickDestinationUrl() {
        return mClickDestinationUrl;
    }

    public void setClickDestinationUrl(String clickDestinationUrl) {
        mClickDestinationUrl = clickDestinationUrl;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return mPrivacyInformationIconClickThroughUrl;
    }

    public void setPrivacyInformationIconClickThroughUrl(String url) {
        mPrivacyInformationIconClickThroughUrl = url;
    }

    public String getPrivacyInformationIconImageUrl() {
        return mPrivacyInformationIconImageUrl;
    }

    public void setPrivacyInformationIconImageUrl(String url) {
        mPrivacyInformationIconImageUrl = url;
    }
}
