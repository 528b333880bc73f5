/*
 * Renders AdMob native ads into a layout named by an AdxViewBinder. createAdView inflates the
 * layout inside a wrapper FrameLayout; renderAdView then swaps the wrapper's child for a new
 * NativeAdView holding the layout root, and on later renders unwraps that root from the previous
 * NativeAdView by its tag. updateNativeAdview fills text, media, icon, AdChoices and optional
 * news-feed links, registers each asset view with the NativeAdView and attaches the ad last. View
 * lookups are cached per wrapper in a weak map, and only AdMobNativeAd.AdMobNativeAdService
 * instances are supported.
 */
package com.talralin.ads.adapter;

import android.content.Context;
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
import com.talralin.ads.nativeads.util.NativeImageUtil;
import com.talralin.ads.nativeads.util.NativeRendererUtil;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Map;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class AdMobAdRenderer implements AdxAdRenderer<AdMobNativeAd.AdMobNativeAdService> {

    private static final String TAG = AdMobAdRenderer.class.getSimpleName();

    /**
     * Tag placed on the inflated layout root so a later render of the same wrapper can find it
     * among the old NativeAdView's children.
     */
    private String AD_ROOT_VIEW_TAG = "AD_ROOT_VIEW";

    /**
     * Keys into viewBinder.extras that give resource ids for optional views; a missing key leaves
     * that holder field null.
     */
    public static final String VIEW_BINDER_KEY_STAR_RATING = "key_star_rating";
    public static final String VIEW_BINDER_KEY_STORE = "key_store";
    public static final String VIEW_BINDER_KEY_PRICE = "key_price";
    public static final String VIEW_BINDER_KEY_ADVERTISER = "key_advertiser";
    public static final String VIEW_BINDER_KEY_AD_CHOICES_ICON_CONTAINER = "ad_choices_container";

    private final AdxViewBinder mViewBinder;
    /**
     * View holders are cached per root view. Weak keys, and weakly held holders (a holder refers to
     * its view), let recycled views be collected without being removed by hand.
     */
    private final WeakHashMap<View, WeakReference<GoogleStaticNativeViewHolder>> mViewHolderMap;

    public AdMobAdRenderer(final AdxViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<View, WeakReference<GoogleStaticNativeViewHolder>>();
    }

    /**
     * The wrapper is what renderAdView expects to receive later: it casts the view to FrameLayout
     * and reads child 0 as the ad layout.
     */
    @Override
    public View createAdView(final Context context, final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View adView = inflater.inflate(mViewBinder.layoutId, parent, false);
        FrameLayout rootFrame = new FrameLayout(context);
        rootFrame.addView(adView);

        return rootFrame;
    }

    @Override
    public void renderAdView(final View view, final AdMobNativeAd.AdMobNativeAdService staticNativeAd) {
        View mRootView = null;
        try {
            // A cached holder can already have been collected, in which case get() yields null and
            // the holder is rebuilt and cached again.
            GoogleStaticNativeViewHolder googleStaticNativeViewHolder = mViewHolderMap.containsKey(view) ? mViewHolderMap.get(view).get() : null;
            if (googleStaticNativeViewHolder == null) {
                googleStaticNativeViewHolder = GoogleStaticNativeViewHolder
                        .fromViewBinder(view, mViewBinder);
                mViewHolderMap.put(view, new WeakReference<>(googleStaticNativeViewHolder));
            }
            GoogleStaticNativeViewHolder viewHolder = googleStaticNativeViewHolder;

            FrameLayout mRootFrame = (FrameLayout) view;
            mRootView = mRootFrame.getChildAt(0);
            // The old child is held in mRootView before the wrapper is emptied, so the catch block
            // can put it back if anything below throws.
            mRootFrame.removeAllViews();

            // A new NativeAdView is made on every render, so nothing from the previous ad stays
            // registered.
            NativeAdView googleAdview = new NativeAdView(view.getContext());
            View adViewRootView = null;
            if(mRootView instanceof NativeAdView) {
                NativeAdView googleAds = (NativeAdView)mRootView;

                for(int i = 0; i < googleAds.getChildCount(); i++) {
                    View v = googleAds.getChildAt(i);
                    // Every child of the old NativeAdView must carry a tag, otherwise
                    // getTag().equals throws.
                    if (v.getTag().equals(AD_ROOT_VIEW_TAG)) {
                        adViewRootView = googleAds.getChildAt(i);
                        break;

                    }
                }

                // If no child carried the tag, the old NativeAdView is kept intact and the catch
                // puts it back into the wrapper.
                if (adViewRootView == null) {
                    throw new IllegalStateException("Ad root view not found.");
                }
                // The layout root must lose its old parent before addView, which throws for a
                // child that already has a parent.
                googleAds.removeAllViews();
                googleAdview.addView(adViewRootView);
            } else {
                // 실제 광고뷰임에는 틀림없으나 어떤 이유냐에 따라 Google Native View 로 __가공되어야 한다.
                adViewRootView = mRootView;
                // After the first render the wrapper holds a NativeAdView, so the next render on
                // this wrapper takes the branch above and finds the root by this tag.
                adViewRootView.setTag(AD_ROOT_VIEW_TAG);
                googleAdview.addView(adViewRootView);
            }

            mRootFrame.addView(googleAdview);
            // Assets are bound only after the new NativeAdView is in the wrapper.
            updateNativeAdview(staticNativeAd, viewHolder, googleAdview);

        } catch (Exception e) {
            // Restores the old child only if the wrapper is still empty and that child has no
            // parent; for example when no tagged child is found, the old NativeAdView was already
            // detached, so it goes back in unchanged.
            Log.e(TAG, "error : " + e);
            if (view instanceof FrameLayout && ((FrameLayout) view).getChildCount() == 0
                    && mRootView != null && mRootView.getParent() == null) {
                ((FrameLayout) view).addView(mRootView);
            }
        }
    }

    /**
     * Registers each asset view with the NativeAdView as it is filled; views missing from the
     * layout are passed on as null.
     */
    private void updateNativeAdview(final AdMobNativeAd.AdMobNativeAdService staticNativeAd, final GoogleStaticNativeViewHolder viewHolder, NativeAdView nativeAdView) {

        NativeRendererUtil.addTextView(viewHolder.mTitleView, staticNativeAd.getTitle());
        nativeAdView.setHeadlineView(viewHolder.mTitleView);

        NativeRendererUtil.addTextView(viewHolder.mTextView, staticNativeAd.getText());
        nativeAdView.setBodyView(viewHolder.mTextView);

        if (viewHolder.mMediaViewContainer != null) {
            // A new MediaView replaces whatever the container held, so a recycled layout never
            // shows an earlier ad's media.
            MediaView mediaView = new MediaView(nativeAdView.getContext());
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.mMediaViewContainer.removeAllViews();
            viewHolder.mMediaViewContainer.addView(mediaView);
            nativeAdView.setMediaView(mediaView);
        }

        NativeRendererUtil.addTextView(viewHolder.mCallToActionView, staticNativeAd.getCallToAction());
        nativeAdView.setCallToActionView(viewHolder.mCallToActionView);

        // The icon prefers the drawable taken from the ad; otherwise it is loaded from the URL,
        // and with neither the image view is left as it was.
        if (viewHolder.mIconImageId != null) {
            if (staticNativeAd.getIconDrawable() != null) {
                viewHolder.mIconImageId.setImageDrawable(staticNativeAd.getIconDrawable());
            } else {
                if (staticNativeAd.getIconImageUrl() != null) {
                    NativeImageUtil.loadImage(staticNativeAd.getIconImageUrl(), viewHolder.mIconImageId);
                }
            }
            nativeAdView.setIconView(viewHolder.mIconImageId);
        }

        // The advertiser view is filled and registered only when the ad has an advertiser.
        if (staticNativeAd.getAdvertiser() != null) {
            NativeRendererUtil.addTextView(viewHolder.mAdvertiserTextView, staticNativeAd.getAdvertiser());
            nativeAdView.setAdvertiserView(viewHolder.mAdvertiserTextView);
        }

        // The container's contents are replaced by a new AdChoicesView registered with this
        // NativeAdView.
        if (viewHolder.mAdChoicesIconContainer != null) {
            AdChoicesView mAdChoicesView = new AdChoicesView(nativeAdView.getContext());
            viewHolder.mAdChoicesIconContainer.removeAllViews();
            viewHolder.mAdChoicesIconContainer.addView(mAdChoicesView);
            nativeAdView.setAdChoicesView(mAdChoicesView);
        }


        // News views are cleared first so a recycled layout does not keep a previous ad's title or
        // click handler.
        if (viewHolder.newsTextView != null) {
            viewHolder.newsTextView.setText("");
            viewHolder.newsTextView.setOnClickListener(null);
        }
        if (viewHolder.newsIconView != null) {
            viewHolder.newsIconView.setOnClickListener(null);
        }

        NewsFeed newsFeed = staticNativeAd.getNewsFeed();
        if (newsFeed != null) {
            final String title = newsFeed.getTitle();
            final String link = newsFeed.getLink();

            // News links are shown only when both title and link are non-empty; otherwise the
            // views stay cleared.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
                if (viewHolder.newsTextView != null) {
                    viewHolder.newsTextView.setText(title);
                    viewHolder.newsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The browser is opened before the news click is reported; a
                                // failure in either is only printed.
                                ClickThroughUtil.goToBrowser(v.getContext(), link);
                                staticNativeAd.notifyNewsClicked();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (viewHolder.newsIconView != null) {
                    viewHolder.newsIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClickThroughUtil.goToBrowser(v.getContext(), link);
                                staticNativeAd.notifyNewsClicked();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        // The ad is attached last, after every asset view has been registered.
        nativeAdView.setNativeAd(staticNativeAd.getNativeAd());
    }

    @Override
    public boolean supports(final BaseNativeAd nativeAd) {
        return nativeAd instanceof AdMobNativeAd.AdMobNativeAdService;
    }

    /**
     * Holds the views found in one wrapper; a field is null when its id is absent from the layout
     * or, for the extras, absent from the binder.
     */
    private static class GoogleStaticNativeViewHolder {
        private static final GoogleStaticNativeViewHolder EMPTY_VIEW_HOLDER = new GoogleStaticNativeViewHolder();

        TextView mTitleView;
        TextView mTextView;
        FrameLayout mMediaViewContainer;

        Button mCallToActionView;
        FrameLayout mAdChoicesIconContainer;
        ImageView mIconImageId;
        TextView mAdvertiserTextView;
        TextView mStarRatingTextView;
        TextView mStoreTextView;
        TextView mPriceTextView;

        View mMainView;

        TextView newsTextView;
        View newsIconView;

        private GoogleStaticNativeViewHolder() {
        }

        /**
         * Casts each found view to its expected widget type; a view of another type throws
         * ClassCastException, which renderAdView's catch handles.
         */
        public static GoogleStaticNativeViewHolder fromViewBinder(View view, AdxViewBinder viewBinder) {
            final GoogleStaticNativeViewHolder nativeViewHolder = new GoogleStaticNativeViewHolder();
            nativeViewHolder.mMainView = view;

            nativeViewHolder.mTitleView = (TextView) view.findViewById(viewBinder.titleId);
            nativeViewHolder.mTextView = (TextView) view.findViewById(viewBinder.textId);
            nativeViewHolder.mCallToActionView = (Button) view.findViewById(viewBinder.callToActionId);
            nativeViewHolder.mAdChoicesIconContainer = (FrameLayout) view.findViewById(viewBinder.adChoiceContainerId);
            nativeViewHolder.mIconImageId = (ImageView) view.findViewById(viewBinder.iconImageId);
            nativeViewHolder.mMediaViewContainer = (FrameLayout) view.findViewById(viewBinder.mediaViewContainerId);
            final Map<String, Integer> extras = viewBinder.extras;
            Integer resourceId = extras.get(VIEW_BINDER_KEY_STAR_RATING);
            if (resourceId != null) {
                nativeViewHolder.mStarRatingTextView = (TextView) view.findViewById(resourceId);
            }
            resourceId = extras.get(VIEW_BINDER_KEY_ADVERTISER);
            if (resourceId != null) {
                nativeViewHolder.mAdvertiserTextView = (TextView) view.findViewById(resourceId);
            }
            resourceId = extras.get(VIEW_BINDER_KEY_STORE);
            if (resourceId != null) {
                nativeViewHolder.mStoreTextView = (TextView) view.findViewById(resourceId);
            }
            resourceId = extras.get(VIEW_BINDER_KEY_PRICE);
            if (resourceId != null) {
                nativeViewHolder.mPriceTextView = (TextView) view.findViewById(resourceId);
            }
            try {
                // The news icon is looked up only when a news title id is present, and any failure
                // here leaves both news views unset.
                if (extras != null && extras.containsKey("news_title")) {
                    resourceId = extras.get("news_title");
                    nativeViewHolder.newsTextView = (TextView) view.findViewById(resourceId);

                    if(extras.containsKey("news_icon"))
                        nativeViewHolder.newsIconView = view.findViewById(extras.get("news_icon"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return nativeViewHolder;
        }
    }
}
