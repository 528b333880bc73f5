/*
 * Binds an AdxMediaNativeAd to an inflated layout whose view ids come from AdxViewBinder.
 * createAdView inflates the layout, and renderAdView finds or builds a holder of the looked-up
 * child views for the given root. update then fills the holder: text fields, the icon, the
 * network's media and AdChoices views, interaction registration on the root view, and an optional
 * news headline. A layout can be rendered again with a different ad, so update first clears the
 * containers and news click listeners left by the previous ad.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.talralin.ads.nativeads.util.NativeImageUtil;
import com.talralin.ads.nativeads.util.NativeRendererUtil;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Renders AdxMediaNativeAd into the layout named by AdxViewBinder. Holders are cached per view in
 * a WeakHashMap and held weakly (a holder refers to its view), so an entry goes away once its view
 * is collected.
 */
public class AdxMediaAdRenderer implements AdxAdRenderer<AdxMediaNativeAd> {
    private final AdxViewBinder mViewBinder;
    private final WeakHashMap<View, WeakReference<AdxMediaNativeViewHolder>> mViewHolderMap;

    public AdxMediaAdRenderer(final AdxViewBinder adxViewBinder) {
        mViewBinder = adxViewBinder;
        mViewHolderMap = new WeakHashMap<View, WeakReference<AdxMediaNativeViewHolder>>();
    }

    @Override
    public View createAdView(final Context context, final ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so the view is returned unattached and the caller decides where
        // to add it.
        return inflater.inflate(mViewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(final View view, final AdxMediaNativeAd nativeAd) {
        // A holder can be missing even when the key is present, because the WeakReference may
        // already have been cleared. In both cases a fresh holder is built and cached.
        AdxMediaNativeViewHolder AdxMediaNativeViewHolder = mViewHolderMap.containsKey(view) ? mViewHolderMap.get(view).get() : null;
        if (AdxMediaNativeViewHolder == null) {
            AdxMediaNativeViewHolder = AdxMediaNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, new WeakReference<>(AdxMediaNativeViewHolder));
        }
        update(AdxMediaNativeViewHolder, nativeAd);
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return nativeAd instanceof AdxMediaNativeAd;
    }

    private void update(final AdxMediaNativeViewHolder AdxMediaNativeViewHolder, final AdxMediaNativeAd adxMediaViewNativeAd) {
        NativeRendererUtil.addTextView(AdxMediaNativeViewHolder.getTitleView(), adxMediaViewNativeAd.getTitle());
        NativeRendererUtil.addTextView(AdxMediaNativeViewHolder.getTextView(), adxMediaViewNativeAd.getText());
        NativeRendererUtil.addTextView(AdxMediaNativeViewHolder.getCallToActionView(), adxMediaViewNativeAd.getCallToAction());
        NativeRendererUtil.addTextView(AdxMediaNativeViewHolder.getAdvertiserNameView(), adxMediaViewNativeAd.getAdvertiserName());

        ImageView iconImageView = AdxMediaNativeViewHolder.getIconImageView();
        if (iconImageView != null) {
            // A ready Drawable wins over the URL, and when both are null the ImageView keeps
            // whatever it showed before.
            if (adxMediaViewNativeAd.getIconDrawable() != null) {
                iconImageView.setImageDrawable(adxMediaViewNativeAd.getIconDrawable());
            } else if (adxMediaViewNativeAd.getIconImageUrl() != null) {
                NativeImageUtil.loadImage(adxMediaViewNativeAd.getIconImageUrl(), iconImageView);
            }
        }

        FrameLayout mediaViewContainer = AdxMediaNativeViewHolder.getMediaViewContainer();
        if (mediaViewContainer != null) {
            // Emptied first so a reused layout does not keep the previous ad's media view.
            mediaViewContainer.removeAllViews();
            if (adxMediaViewNativeAd.getMediaView() != null) {
                // An Android View can have only one parent, and addView throws
                // IllegalStateException if the child still has one, so the media view is detached
                // from any earlier container first.
                removeFromParent(adxMediaViewNativeAd.getMediaView());
                mediaViewContainer.addView(adxMediaViewNativeAd.getMediaView());
            }
        }
        FrameLayout adChoicesContainer = AdxMediaNativeViewHolder.getAdChoicesContainer();
        if (adChoicesContainer != null) {
            adChoicesContainer.removeAllViews();
            if (adxMediaViewNativeAd.getAdChoiceView() != null) {
                removeFromParent(adxMediaViewNativeAd.getAdChoiceView());
                adChoicesContainer.addView(adxMediaViewNativeAd.getAdChoiceView());
            }
        }

        // Registration happens on the root view, after all of its children have been filled in.
        adxMediaViewNativeAd.registerViewForInteraction(AdxMediaNativeViewHolder.getMainView());

        // The news text and both click listeners are reset on every render, so an ad without news
        // does not inherit a previous ad's headline or link.
        TextView oldNewsTextView = AdxMediaNativeViewHolder.getNewsTextView();
        if (oldNewsTextView != null) {
            oldNewsTextView.setText(null);
            oldNewsTextView.setOnClickListener(null);
        }
        if (AdxMediaNativeViewHolder.getNewsIconView() != null) {
            AdxMediaNativeViewHolder.getNewsIconView().setOnClickListener(null);
        }

        NewsFeed nf = adxMediaViewNativeAd.getNewsFeed();
        if (nf != null) {
            final String title = nf.getTitle();
            final String newsLink = nf.getLink();

            // Both the title and the link must be non-empty, otherwise the news views stay
            // cleared.
            if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(newsLink)) {
                TextView newsTextView = AdxMediaNativeViewHolder.getNewsTextView();
                if(newsTextView != null) {
                    newsTextView.setText(title);
                    newsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // notifyNewsClicked runs only after goToBrowser returns, so a failure
                            // to open the link is logged and not counted as a news click.
                            try {
                                ClickThroughUtil.goToBrowser(view.getContext(), newsLink);
                                adxMediaViewNativeAd.notifyNewsClicked();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                View newsIconView = AdxMediaNativeViewHolder.getNewsIconView();
                if(newsIconView != null) {
                    newsIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                ClickThroughUtil.goToBrowser(view.getContext(), newsLink);
                                adxMediaViewNativeAd.notifyNewsClicked();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Only a ViewGroup parent can remove a child, so any other parent type leaves the view where
     * it is.
     */
    private void removeFromParent(View view) {
        if(view != null) {
            if(view.getParent() != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }
    }

    /**
     * Caches the child views for one layout root so repeated renders skip findViewById. Any field
     * can be null when the binder's id is absent from the layout.
     */
    static class AdxMediaNativeViewHolder {
        private View mainView;
        private TextView titleView;
        private TextView textView;
        private Button callToActionView;
        private FrameLayout adChoicesContainer;
        private FrameLayout mediaViewContainer;
        private ImageView iconImageId;
        private TextView advertiserNameView;

        private TextView newsTextView;
        private View newsIconView;

        private AdxMediaNativeViewHolder() {
        }

        public View getMainView() {
            return mainView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getTextView() {
            return textView;
        }

        public TextView getCallToActionView() {
            return callToActionView;
        }

        public FrameLayout getAdChoicesContainer() {
            return adChoicesContainer;
        }

        public FrameLayout getMediaViewContainer() {
            return mediaViewContainer;
        }

        public ImageView getIconImageView() {
            return iconImageId;
        }

        public TextView getAdvertiserNameView() {
            return advertiserNameView;
        }

        /**
         * A null view or binder yields a holder whose every getter returns null.
         */
        static AdxMediaNativeViewHolder fromViewBinder(final View view,
                                                       final AdxViewBinder adxViewBinder) {
            if (view == null || adxViewBinder == null) {
                return new AdxMediaNativeViewHolder();
            }

            final AdxMediaNativeViewHolder AdxMediaNativeViewHolder = new AdxMediaNativeViewHolder();
            AdxMediaNativeViewHolder.mainView = view;
            AdxMediaNativeViewHolder.titleView = (TextView) view.findViewById(adxViewBinder.titleId);
            AdxMediaNativeViewHolder.textView = (TextView) view.findViewById(adxViewBinder.textId);
            AdxMediaNativeViewHolder.callToActionView = (Button) view.findViewById(adxViewBinder.callToActionId);
            AdxMediaNativeViewHolder.adChoicesContainer = (FrameLayout) view.findViewById(adxViewBinder.adChoiceContainerId);
            AdxMediaNativeViewHolder.mediaViewContainer = (FrameLayout) view.findViewById(adxViewBinder.mediaViewContainerId);
            // iconImageId holds the ImageView itself, found through the binder's iconImageId.
            AdxMediaNativeViewHolder.iconImageId = (ImageView) view.findViewById(adxViewBinder.iconImageId);
            AdxMediaNativeViewHolder.advertiserNameView = (TextView) view.findViewById(adxViewBinder.advertiserNameId);

            // The news ids are optional entries in the binder's extras, read through intValue, and
            // the icon is looked up only when a title id exists. Any exception here, such as a
            // ClassCastException, leaves the remaining news fields unset while the holder is still
            // returned. The casts of the standard ids above sit outside this try.
            try {
                if (adxViewBinder.extras != null && adxViewBinder.extras.containsKey("news_title")) {
                    AdxMediaNativeViewHolder.newsTextView = (TextView) view.findViewById(adxViewBinder.extras.get("news_title").intValue());

                    if(adxViewBinder.extras.containsKey("news_icon")) {
                        AdxMediaNativeViewHolder.newsIconView = view.findViewById(adxViewBinder.extras.get("news_icon").intValue());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return AdxMediaNativeViewHolder;
        }

        public TextView getNewsTextView() {
            return newsTextView;
        }

        public View getNewsIconView() {
            return newsIconView;
        }
    }
}
