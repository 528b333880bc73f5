package com.talralin.ads.nativeads.renderer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.util.ClickThroughUtil;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.SimpleNativeAd;
import com.talralin.ads.nativeads.util.NativeImageUtil;
import com.talralin.ads.nativeads.util.NativeRendererUtil;

/**
 * Renders SimpleNativeAds (ADX's own and AdPie's) into the binder's layout: texts, icon, the main
 * image in the media container, the privacy icon in the AdChoices container and the news line.
 */
public class AdxNativeAdRenderer implements AdxAdRenderer<SimpleNativeAd> {
    private final AdxViewBinder mViewBinder;

    public AdxNativeAdRenderer(AdxViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, final SimpleNativeAd nativeAd) {
        NativeRendererUtil.addTextView((TextView) view.findViewById(mViewBinder.titleId), nativeAd.getTitle());
        NativeRendererUtil.addTextView((TextView) view.findViewById(mViewBinder.textId), nativeAd.getText());
        NativeRendererUtil.addTextView((TextView) view.findViewById(mViewBinder.callToActionId), nativeAd.getCallToAction());
        NativeImageUtil.loadImage(nativeAd.getIconImageUrl(), (ImageView) view.findViewById(mViewBinder.iconImageId));

        FrameLayout mediaViewContainer = view.findViewById(mViewBinder.mediaViewContainerId);
        if (mediaViewContainer != null) {
            ImageView mainImageView = new ImageView(view.getContext());
            mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaViewContainer.removeAllViews();
            mediaViewContainer.addView(mainImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            NativeImageUtil.loadImage(nativeAd.getMainImageUrl(), mainImageView);
        }

        FrameLayout adChoiceContainer = view.findViewById(mViewBinder.adChoiceContainerId);
        if (adChoiceContainer != null) {
            adChoiceContainer.removeAllViews();
            if (!TextUtils.isEmpty(nativeAd.getPrivacyInformationIconImageUrl())) {
                ImageView privacyIconView = new ImageView(view.getContext());
                adChoiceContainer.addView(privacyIconView);
                NativeImageUtil.loadImage(nativeAd.getPrivacyInformationIconImageUrl(), privacyIconView);
                privacyIconView.setOnClickListener(v -> ClickThroughUtil.goToBrowser(v.getContext(), nativeAd.getPrivacyInformationIconClickThroughUrl()));
            }
        }

        // A reused view loses the previous ad's news; this ad's news, if it has any, is set again.
        TextView newsTextView = mViewBinder.extras != null && mViewBinder.extras.containsKey("news_title") ? view.findViewById(mViewBinder.extras.get("news_title")) : null;
        View newsIconView = newsTextView != null && mViewBinder.extras.containsKey("news_icon") ? view.findViewById(mViewBinder.extras.get("news_icon")) : null;
        if (newsTextView != null) {
            newsTextView.setText("");
            newsTextView.setOnClickListener(null);
        }
        if (newsIconView != null) {
            newsIconView.setOnClickListener(null);
        }

        NewsFeed newsFeed = nativeAd.getNewsFeed();
        if (newsTextView != null && newsFeed != null && !TextUtils.isEmpty(newsFeed.getTitle()) && !TextUtils.isEmpty(newsFeed.getLink())) {
            View.OnClickListener newsClickListener = v -> {
                ClickThroughUtil.goToBrowser(v.getContext(), newsFeed.getLink());
                nativeAd.notifyNewsClicked();
            };
            newsTextView.setText(newsFeed.getTitle());
            newsTextView.setOnClickListener(newsClickListener);
            if (newsIconView != null) {
                newsIconView.setOnClickListener(newsClickListener);
            }
        }
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof SimpleNativeAd;
    }
}
