/*
 * Renders AppLovin native ads into ad slots. createAdView inflates the binder's layout inside a
 * FrameLayout wrapper, and renderAdView later replaces that content with the MaxNativeAdView held
 * by the ad service. A view holder for each wrapper is cached in a weak map and records the
 * binder's views, whose ids are then used to find the matching news-feed views inside the AppLovin
 * view. renderAdView casts its view to ViewGroup and FrameLayout, so it expects a wrapper made by
 * createAdView.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.util.ClickThroughUtil;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.talralin.util.ADXLogUtil;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class AppLovinAdRenderer implements AdxAdRenderer<AppLovinNativeAd.AppLovinNativeAdService> {

    private static final String TAG = AppLovinAdRenderer.class.getSimpleName();

    private static final int ID_WRAPPING_FRAME = 1001;

    /**
     * Keyed weakly by the wrapper view and holding its holder weakly (a holder refers to the view),
     * so a holder is reused for a recycled view and dropped once that view is no longer referenced.
     */
    private final WeakHashMap<View, WeakReference<AppLovinNativeViewHolder>> mViewHolderMap;

    /**
     * Supplies the layout id for createAdView and the view ids the holder reads, including
     * optional news ids in its extras.
     */
    private final AdxViewBinder mViewBinder;

    public AppLovinAdRenderer(final AdxViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<View, WeakReference<AppLovinNativeViewHolder>>();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params; the wrapper returned
        // below is what the caller attaches.
        View adView = LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);

        final FrameLayout wrapperView = new FrameLayout(context);
        wrapperView.setId(ID_WRAPPING_FRAME);
        wrapperView.addView(adView);

        return (View)wrapperView;
    }

    @Override
    public void renderAdView(View view, final AppLovinNativeAd.AppLovinNativeAdService ad) {
        try {
            // The map entry can exist while its weak reference has been cleared; get() then yields
            // null and a fresh holder is built below.
            AppLovinNativeViewHolder appLovinNativeViewHolder = mViewHolderMap.containsKey(view) ? mViewHolderMap.get(view).get() : null;
            if (appLovinNativeViewHolder == null) {
                // The holder is built before the wrapper is emptied below, so findViewById still
                // reaches the layout inflated by createAdView. Those inflated views are then
                // detached, and later code reads only their ids.
                appLovinNativeViewHolder = AppLovinNativeViewHolder.fromViewBinder(view, mViewBinder);
                mViewHolderMap.put(view, new WeakReference<>(appLovinNativeViewHolder));
            }

            ((ViewGroup)view).removeAllViews();

            // The AppLovin view may still sit in another wrapper, for example after the ad is
            // rendered into a recycled slot. It is detached first because addView throws for a
            // view that already has a parent.
            MaxNativeAdView adView = ad.getNativeAdView();
            if (adView != null && adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            FrameLayout wrapper = (FrameLayout) view;
            wrapper.addView(adView);

            // News Feed
            NewsFeed newsFeed = ad.getNewsFeed();
            if (newsFeed != null) {
                String title = newsFeed.getTitle();
                final String newsLink = newsFeed.getLink();
                // News views get text and click handling only when both title and link are
                // non-empty; otherwise they stay as the layout defines them.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(newsLink)) {
                    if (appLovinNativeViewHolder.newsTextView != null) {
                        // The lookup is by id inside the wrapper, which now holds only the
                        // AppLovin view, so it finds the counterpart in MaxNativeAdView rather
                        // than the holder's detached view.
                        TextView newsTitle = wrapper.findViewById(appLovinNativeViewHolder.newsTextView.getId());
                        if (newsTitle != null) {
                            newsTitle.setText(title);
                            newsTitle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // If goToBrowser throws, the exception is printed and
                                        // notifyNewsClicked is skipped, so only clicks that opened
                                        // the link are reported.
                                        ClickThroughUtil.goToBrowser(view.getContext(), newsLink);
                                        ad.notifyNewsClicked();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    if (appLovinNativeViewHolder.newsIconView != null) {
                        View newsIconView = wrapper.findViewById(appLovinNativeViewHolder.newsIconView.getId());
                        if (newsIconView != null) {
                            newsIconView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        ClickThroughUtil.goToBrowser(view.getContext(), newsLink);
                                        ad.notifyNewsClicked();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                }

            }

            // Impressions are reported 500 ms after rendering, on the main thread, whether or not
            // the view is still shown. Each render posts its own runnable, so rendering the same
            // ad twice reports two impressions.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ADXLogUtil.logAdapterEvent("AppLovin", "Native", "Impression");
                    ad.notifyAdImpressed();
                }
            }, 500);

        } catch (Exception ex) {
            // Any failure is logged and swallowed; if it comes after removeAllViews, the wrapper
            // is left empty.
            Log.e(TAG, "error : " + ex);
        }
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof AppLovinNativeAd.AppLovinNativeAdService;
    }

    /**
     * Holds the views found in a wrapper by the binder's ids. The renderer uses only the news
     * views, and only for their ids.
     */
    private static class AppLovinNativeViewHolder {
        TextView mTitleView;
        TextView mTextView;
        Button mCallToActionView;
        ImageView mIconImageView;
        ImageView mPrivacyIconImageView;
        FrameLayout mMediaViewContainer;
        View mMainView;
        TextView newsTextView;
        View newsIconView;

        private static final AppLovinNativeViewHolder EMPTY_VIEW_HOLDER = new AppLovinNativeViewHolder();
        public static AppLovinNativeViewHolder fromViewBinder(final View view,
                                                    final AdxViewBinder viewBinder) {
            AppLovinNativeViewHolder holder = new AppLovinNativeViewHolder();
            holder.mMainView = view;
            holder.mTitleView = view.findViewById(viewBinder.titleId);
            holder.mTextView = view.findViewById(viewBinder.textId);
            holder.mCallToActionView = view.findViewById(viewBinder.callToActionId);
            holder.mIconImageView = view.findViewById(viewBinder.iconImageId);
            holder.mMediaViewContainer = view.findViewById(viewBinder.mediaViewContainerId);

            // News Feed
            try {
                // News ids are optional entries in the binder's extras. The icon is looked up only
                // when a "news_title" key is also present.
                if (viewBinder.extras != null && viewBinder.extras.containsKey("news_title")) {
                    holder.newsTextView = view.findViewById(viewBinder.extras.get("news_title"));
                    if (viewBinder.extras.containsKey("news_icon")) {
                        holder.newsIconView = view.findViewById(viewBinder.extras.get("news_icon"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return holder;
        }
    }
}
