/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Renders StaticNativeAds into a ViewBinder's layout: its texts and images; the privacy icon opens
 * the privacy page.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer<StaticNativeAd> {
    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, StaticNativeAd ad) {
        setText(view.findViewById(viewBinder.titleId), ad.getTitle());
        setText(view.findViewById(viewBinder.textId), ad.getText());
        setText(view.findViewById(viewBinder.callToActionId), ad.getCallToAction());
        NativeImageHelper.loadImageView(ad.getMainImageUrl(), view.findViewById(viewBinder.mainImageId));
        NativeImageHelper.loadImageView(ad.getIconImageUrl(), view.findViewById(viewBinder.iconImageId));
        ImageView privacy = view.findViewById(viewBinder.privacyInformationIconImageId);
        NativeImageHelper.loadImageView(ad.getPrivacyInformationIconImageUrl(), privacy);
        if (privacy != null && ad.getPrivacyInformationIconClickThroughUrl() != null) {
            privacy.setOnClickListener(v -> new NativeClickHandler(v.getContext())
                    .openClickDestinationUrl(ad.getPrivacyInformationIconClickThroughUrl(), v));
        }
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof StaticNativeAd;
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
