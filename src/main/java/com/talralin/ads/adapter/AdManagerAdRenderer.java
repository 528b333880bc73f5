/*
 * Renders Google Mobile Ads native ads into app-supplied layouts described by an AdxViewBinder.
 * createAdView inflates the binder's layout inside a bare FrameLayout wrapper. On each call,
 * renderAdView moves the inflated content into a newly created NativeAdView under that wrapper and
 * caches the wrapper's child-view lookups in a weakly keyed map. updateNativeAdview then fills and
 * registers the headline, body, call-to-action, media, icon, advertiser and AdChoices views, and
 * finally hands the native ad to the NativeAdView. Optional news views get click listeners that
 * open the news link in a browser and notify the ad service.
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
import com.talralin.util.ADXLogUtil;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.Map;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class AdManagerAdRenderer implements AdxAdRenderer<AdManagerNativeAd.AdManagerNativeAdService> {

    private static final String TAG = AdManagerAdRenderer.class.getSimpleName();

    private final AdxViewBinder mViewBinder;
    /**
     * Keys are the wrapper FrameLayouts returned by createAdView; each value points to the holder
     * of child views looked up inside that wrapper.
     */
    private final WeakHashMap<View, WeakReference<GoogleStaticNativeViewHolder>> mViewHolderMap;

    // These keys are intended for the clients's ViewBinder extras.
    public static final String VIEW_BINDER_KEY_STAR_RATING = "key_star_rating";
    public static final String VIEW_BINDER_KEY_ADVERTISER = "key_advertiser";
    public static final String VIEW_BINDER_KEY_STORE = "key_store";
    public static final String VIEW_BINDER_KEY_PRICE = "key_price";
    public static final String VIEW_BINDER_KEY_AD_CHOICES_ICON_CONTAINER = "ad_choices_container";

    /**
     * Marks the inflated layout root so a later render can pick it out again from inside the
     * NativeAdView that wraps it.
     */
    private String AD_ROOT_VIEW_TAG = "AD_ROOT_VIEW";

    public AdManagerAdRenderer(AdxViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<>();
    }

    @Override
    public View createAdView(final Context context, final ViewGroup parent) {
        // The parent is passed only so the layout params resolve correctly; attachToRoot is false
        // because the view goes into the wrapper, not the parent.
        View bindView = LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);

        // renderAdView depends on this shape: it casts the view to FrameLayout and treats child 0
        // as the bound content.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(bindView);

        ADXLogUtil.d(TAG, "Ad view created.");

        return frameLayout;
    }

    @Override
    public void renderAdView(View view, AdManagerNativeAd.AdManagerNativeAdService adManagerNativeAd) {
        // Declared outside the try so the catch block can put the content back if rendering fails
        // part way.
        View recentBindView = null;
        try {
            // View holders are cached per wrapper view; the weak keys and weakly held holders (a
            // holder refers to its view) let recycled or discarded views be collected without
            // clearing the map.
            GoogleStaticNativeViewHolder googleStaticNativeViewHolder = mViewHolderMap.containsKey(view) ? mViewHolderMap.get(view).get() : null;
            // A null holder covers both the first render of this wrapper and a holder that was
            // already collected; either way the lookups are rebuilt.
            if (googleStaticNativeViewHolder == null) {
                googleStaticNativeViewHolder = GoogleStaticNativeViewHolder.fromViewBinder(view, mViewBinder);
                mViewHolderMap.put(view, new WeakReference<>(googleStaticNativeViewHolder));
            }


            // The view must be a wrapper from createAdView; any other type fails the cast, and the
            // catch block handles the exception.
            FrameLayout parent = (FrameLayout) view;
            recentBindView = parent.getChildAt(0);
            // Android refuses to add a view that still has a parent, so the content is detached
            // before it is re-parented.
            parent.removeAllViews();

            NativeAdView nativeAdView = new NativeAdView(view.getContext());

            // First render: child 0 is the raw inflated layout, so the else branch tags it and
            // wraps it. Later renders: child 0 is the previous NativeAdView, e.g. wrapper > NAV1 >
            // root becomes wrapper > NAV2 > root, with NAV1 emptied and dropped.
            if (recentBindView instanceof NativeAdView) {
                View rootView = null;
                for (int i = 0; i < ((NativeAdView) recentBindView).getChildCount(); i++) {
                    if (((NativeAdView) recentBindView).getChildAt(i).getTag().equals(AD_ROOT_VIEW_TAG)) {
                        rootView = ((NativeAdView) recentBindView).getChildAt(i);
                        break;
                    }
                }
                // If no child carried the tag, the old NativeAdView is kept intact and the catch
                // puts it back into the wrapper.
                if (rootView == null) {
                    throw new IllegalStateException("Ad root view not found.");
                }
                ((NativeAdView) recentBindView).removeAllViews();
                nativeAdView.addView(rootView);
            } else {
                recentBindView.setTag(AD_ROOT_VIEW_TAG);
                nativeAdView.addView(recentBindView);
            }

            parent.addView(nativeAdView);

            // The holder's cached views are descendants of the moved root, so at this point they
            // sit inside nativeAdView and can be registered as its asset views.
            updateNativeAdview(adManagerNativeAd, googleStaticNativeViewHolder, nativeAdView);
        } catch (Exception e) {
            Log.e(TAG, "error : " + e);
            // Content is restored only when the wrapper was left empty and the old content has no
            // parent. That happens after a failure between removeAllViews and attaching the new
            // NativeAdView. A failure during population leaves the new hierarchy in place.
            if (view instanceof FrameLayout && ((FrameLayout) view).getChildCount() == 0
                    && recentBindView != null && recentBindView.getParent() == null) {
                ((FrameLayout) view).addView(recentBindView);
            }
        }
    }

    /**
     * Views the layout lacks are null in the holder and are skipped. A null text field from the ad
     * hides its view with INVISIBLE, so the view keeps its space and the layout does not shift.
     */
    private void updateNativeAdview(final AdManagerNativeAd.AdManagerNativeAdService googleStaticNativeAdService, final GoogleStaticNativeViewHolder adService, NativeAdView nativeAdView) {
        TextView titleTextView = adService.mTitleView;
        if (titleTextView != null) {
            nativeAdView.setHeadlineView(titleTextView);

            if (googleStaticNativeAdService.getTitle() != null) {
                titleTextView.setText(googleStaticNativeAdService.getTitle());
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setVisibility(View.INVISIBLE);
            }
        }

        // Setting the text view.
        TextView textView = adService.mTextView;
        if (textView != null) {
            nativeAdView.setBodyView(textView);

            if (googleStaticNativeAdService.getText() != null) {
                textView.setText(googleStaticNativeAdService.getText());
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.INVISIBLE);
            }
        }

        // Setting the cta button text and register the cta button view to NativeAd.
        Button callToActionButton = adService.mCallToActionView;
        if (callToActionButton != null) {
            callToActionButton.setText(googleStaticNativeAdService.getCallToAction());
            nativeAdView.setCallToActionView(callToActionButton);

            // With no call to action, the button stays registered but is hidden.
            if (googleStaticNativeAdService.getCallToAction() != null) {
                callToActionButton.setText(googleStaticNativeAdService.getCallToAction());
                callToActionButton.setVisibility(View.VISIBLE);
            } else {
                callToActionButton.setVisibility(View.INVISIBLE);
            }
        }


        FrameLayout mediaViewContainerLayout = adService.mMediaViewContainer;
        if (mediaViewContainerLayout != null) {
            MediaView nativeAdMediaView = new MediaView(nativeAdView.getContext());
            nativeAdMediaView.setMediaContent(googleStaticNativeAdService.getMediaContent());
            nativeAdMediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            // A new MediaView is created on every render, so the container is cleared first to
            // keep renders from stacking media views.
            mediaViewContainerLayout.removeAllViews();
            mediaViewContainerLayout.addView(nativeAdMediaView);

            nativeAdView.setMediaView(nativeAdMediaView);
        }

        // Setting the icon view.
        ImageView iconImageView = adService.mIconImageId;
        // A drawable is preferred over the URL. If the ad has neither, the view keeps whatever
        // image it showed before, but it is still registered as the icon view.
        if (iconImageView != null) {
            if (googleStaticNativeAdService.getIconDrawable() != null) {
                iconImageView.setImageDrawable(googleStaticNativeAdService.getIconDrawable());
            } else if (googleStaticNativeAdService.getIconImageUrl() != null) {
                NativeImageUtil.loadImage(googleStaticNativeAdService.getIconImageUrl(), iconImageView);
            }
            nativeAdView.setIconView(iconImageView);
        }

        // Setting the advertiser text view.
        TextView advertiserTextView = adService.mAdvertiserTextView;
        if (advertiserTextView != null) {
            nativeAdView.setAdvertiserView(advertiserTextView);
            if (googleStaticNativeAdService.getAdvertiser() != null) {
                advertiserTextView.setText(googleStaticNativeAdService.getAdvertiser());
                advertiserTextView.setVisibility(View.VISIBLE);
            } else {
                advertiserTextView.setVisibility(View.INVISIBLE);
            }
        }

        // Setting the Google ad choice icon.
        if (adService.mAdChoicesIconContainer != null) {
            AdChoicesView adChoicesView = new AdChoicesView(nativeAdView.getContext());
            // The AdChoices view is replaced on each render in the same way as the media view.
            adService.mAdChoicesIconContainer.removeAllViews();
            adService.mAdChoicesIconContainer.addView(adChoicesView);
            nativeAdView.setAdChoicesView(adChoicesView);
        }

        // News views are reset on every render, so a reused layout does not keep the previous ad's
        // news title or click listener when the new ad has no usable news.
        if (adService.newsTextView != null) {
            adService.newsTextView.setText("");
            adService.newsTextView.setOnClickListener(null);
        }
        if (adService.newsIconView != null) {
            adService.newsIconView.setOnClickListener(null);
        }

        final NewsFeed newsFeed = googleStaticNativeAdService.getNewsFeed();
        if (newsFeed != null) {
            final String newsTitle = newsFeed.getTitle();
            final String newsLinkUrl = newsFeed.getLink();

            // News links are wired only when both title and link are non-empty; otherwise the
            // news views stay cleared.
            if (!TextUtils.isEmpty(newsTitle) && !TextUtils.isEmpty(newsLinkUrl)) {
                if (adService.newsTextView != null) {
                    adService.newsTextView.setText(newsTitle);
                    adService.newsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClickThroughUtil.goToBrowser(v.getContext(), newsLinkUrl);
                                // The click is reported only if opening the browser did not throw;
                                // a failure is printed and the notification is skipped.
                                googleStaticNativeAdService.notifyNewsClicked();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                if (adService.newsIconView != null) {
                    adService.newsIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClickThroughUtil.goToBrowser(v.getContext(), newsLinkUrl);
                                googleStaticNativeAdService.notifyNewsClicked();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        // The ad is handed over only after every available asset view has been assigned to
        // nativeAdView.
        nativeAdView.setNativeAd(googleStaticNativeAdService.getNativeAd());
    }

    /**
     * Holds the child views found once per wrapper, so repeated renders of the same view skip the
     * findViewById lookups.
     */
    static private class GoogleStaticNativeViewHolder {
        private static final GoogleStaticNativeViewHolder EMPTY_VIEW_HOLDER = new GoogleStaticNativeViewHolder();
        View mMainView;
        TextView mTitleView;
        TextView mTextView;
        Button mCallToActionView;
        FrameLayout mAdChoicesIconContainer;
        ImageView mIconImageId;
        FrameLayout mMediaViewContainer;

        TextView mStarRatingTextView;
        TextView mAdvertiserTextView;
        TextView mStoreTextView;
        TextView mPriceTextView;

        TextView newsTextView;
        View newsIconView;

        /**
         * The view passed in is the wrapper, and findViewById searches its descendants. An id
         * absent from the layout yields null, which leaves that field null and makes
         * updateNativeAdview skip that asset.
         */
        public static GoogleStaticNativeViewHolder fromViewBinder(View view, AdxViewBinder viewBinder) {
            GoogleStaticNativeViewHolder googleStaticNativeViewHolder = new GoogleStaticNativeViewHolder();
            googleStaticNativeViewHolder.mMainView = view;
            googleStaticNativeViewHolder.mTitleView = view.findViewById(viewBinder.titleId);
            googleStaticNativeViewHolder.mTextView = view.findViewById(viewBinder.textId);
            googleStaticNativeViewHolder.mCallToActionView = view.findViewById(viewBinder.callToActionId);

            googleStaticNativeViewHolder.mAdChoicesIconContainer = view.findViewById(viewBinder.adChoiceContainerId);
            googleStaticNativeViewHolder.mIconImageId = view.findViewById(viewBinder.iconImageId);
            googleStaticNativeViewHolder.mMediaViewContainer = view.findViewById(viewBinder.mediaViewContainerId);

            Map<String, Integer> extras = viewBinder.extras;

            // Extras are optional: a key missing from the map leaves the matching field null.
            Integer starRating = (Integer) extras.get(VIEW_BINDER_KEY_STAR_RATING);
            if (starRating != null) {
                googleStaticNativeViewHolder.mStarRatingTextView = view.findViewById(starRating);
            }

            Integer advertiser = (Integer) extras.get(VIEW_BINDER_KEY_ADVERTISER);
            if (advertiser != null) {
                googleStaticNativeViewHolder.mAdvertiserTextView = view.findViewById(advertiser);
            }

            Integer store = (Integer) extras.get(VIEW_BINDER_KEY_STORE);
            if (store != null) {
                googleStaticNativeViewHolder.mStoreTextView = view.findViewById(store);
            }

            Integer price = (Integer) extras.get(VIEW_BINDER_KEY_PRICE);
            if (price != null) {
                googleStaticNativeViewHolder.mPriceTextView = view.findViewById(price);
            }

            // The news icon is looked up only when a news title id is present. A non-Integer value
            // throws during the cast; the exception is printed, and the fields not yet set stay
            // null.
            try {
                if (extras != null && extras.containsKey("news_title")) {
                    googleStaticNativeViewHolder.newsTextView = view.findViewById((Integer) extras.get("news_title"));
                    if (extras.containsKey("news_icon")) {
                        googleStaticNativeViewHolder.newsIconView = view.findViewById((Integer) extras.get("news_icon"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return googleStaticNativeViewHolder;
        }
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        // Only Ad Manager native ad services are accepted, which matches the type cast that
        // renderAdView relies on.
        return nativeAd instanceof AdManagerNativeAd.AdManagerNativeAdService;
    }
}
