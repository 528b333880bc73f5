/*
 * Renders a loaded TnkNativeAdService into a layout described by an AdxViewBinder. createAdView
 * inflates the layout inside a wrapping FrameLayout. renderAdView then finds or builds a cached
 * view holder for that view, resets reused child views and optionally wires news title and icon
 * clicks. Finally it hands the layout ids to the SDK's NativeViewBinder, so the NativeAdItem fills
 * and tracks the views itself. supports limits this renderer to TnkNativeAdService instances.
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
import com.talralin.ads.mediation.util.DisplayUtil;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.NativeViewBinder;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class TnkNativeAdRenderer implements AdxAdRenderer<TnkNativeAd.TnkNativeAdService> {

    private static final String TAG = TnkNativeAdRenderer.class.getSimpleName();

    /**
     * Fixed id given to the wrapper frame that createAdView returns.
     */
    private static final int ID_WRAPPING_FRAME = 1001;

    private final AdxViewBinder mViewBinder;
    /**
     * Caches one view holder per rendered view. Keys are weak and values are weak references, so
     * an entry is lost once its view or holder is garbage collected, and the holder is then
     * rebuilt.
     */
    private final WeakHashMap<View, WeakReference<TnkNativeViewHolder>> mViewHolderMap;

    public TnkNativeAdRenderer(AdxViewBinder adxViewBinder) {
        mViewBinder = adxViewBinder;
        mViewHolderMap = new WeakHashMap<>();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // The layout is inflated with the parent for its layout params but is not attached. It is
        // then wrapped, so the returned root is a FrameLayout, which renderAdView casts to
        // ViewGroup for attach.
        View adView = LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(ID_WRAPPING_FRAME);
        frameLayout.addView(adView);
        return frameLayout;
    }

    @Override
    public void renderAdView(View view, final TnkNativeAd.TnkNativeAdService ad) {
        try {
            // A present key may still hold a cleared WeakReference; get() then yields null, and
            // the holder is rebuilt below, as on first render.
            TnkNativeViewHolder viewHolder = mViewHolderMap.containsKey(view) ? mViewHolderMap.get(view).get() : null;
            if (viewHolder == null) {
                viewHolder = TnkNativeViewHolder.fromViewBinder(view, mViewBinder);
                mViewHolderMap.put(view, new WeakReference<>(viewHolder));
            }

            // The media container is emptied first, so a recycled view does not keep media from a
            // previously rendered ad.
            if (viewHolder.mMediaViewContainer != null) {
                viewHolder.mMediaViewContainer.removeAllViews();
            }

            NativeAdItem nativeAdItem = ad.getNativeAdItem();

            ImageView adChoicesIconView = null;
            FrameLayout adChoicesIconContainer = viewHolder.mAdChoicesIconContainer;
            // When the layout has an AdChoices container, a fresh 20dp square ImageView with a
            // generated id replaces its contents, and that id is passed to the SDK as the
            // watermark icon target.
            if (adChoicesIconContainer != null) {
                adChoicesIconView = new ImageView(view.getContext());
                adChoicesIconView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dpToPx(view.getContext(), 20), DisplayUtil.dpToPx(view.getContext(), 20)));
                adChoicesIconView.setId(DisplayUtil.generateViewId());
                adChoicesIconContainer.removeAllViews();
                adChoicesIconContainer.addView(adChoicesIconView);
            }

            // News views are reset on every render, so a recycled view drops the previous ad's
            // title and click handlers.
            if (viewHolder.newsTextView != null) {
                viewHolder.newsTextView.setText(null);
                viewHolder.newsTextView.setOnClickListener(null);
            }
            if (viewHolder.newsIconView != null) {
                viewHolder.newsIconView.setOnClickListener(null);
            }

            final NewsFeed newsFeed = ad.getNewsFeed();

            if (newsFeed != null) {
                String newsTitle = newsFeed.getTitle();
                final String newsLink = newsFeed.getLink();

                // News links are wired only when both title and link are present; otherwise the
                // news views stay cleared.
                if (!TextUtils.isEmpty(newsTitle) && !TextUtils.isEmpty(newsLink)) {
                    TextView newsTextView = viewHolder.newsTextView;
                    if (newsTextView != null) {
                        newsTextView.setText(newsTitle);
                        // Both news views open the same link in the browser and then report a news
                        // click. If opening the link throws, the error is printed and the click is
                        // not reported.
                        newsTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ClickThroughUtil.goToBrowser(v.getContext(), newsLink);
                                    ad.notifyNewsClicked();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    View newsIconView = viewHolder.newsIconView;
                    if (newsIconView != null) {
                        newsIconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ClickThroughUtil.goToBrowser(v.getContext(), newsLink);
                                    ad.notifyNewsClicked();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }

            // Maps the binder's layout ids onto the SDK binder. The watermark id falls back to -1
            // when no AdChoices view was created, and the icon, title, text, media container and
            // call-to-action are all registered as click areas.
            NativeViewBinder nativeViewBinder = new NativeViewBinder(mViewBinder.mediaViewContainerId);
            nativeViewBinder.iconId(mViewBinder.iconImageId)
                    .titleId(mViewBinder.titleId)
                    .textId(mViewBinder.textId)
                    .watermarkIconId(adChoicesIconView != null ? adChoicesIconView.getId() : -1)
                    .callToActionId(mViewBinder.callToActionId)
                    .addClickView(mViewBinder.iconImageId)
                    .addClickView(mViewBinder.titleId)
                    .addClickView(mViewBinder.textId)
                    .addClickView(mViewBinder.mediaViewContainerId)
                    .addClickView(mViewBinder.callToActionId);

            // The SDK fills the bound views and handles their clicks. Any exception thrown during
            // rendering is only logged, which can leave the view partly updated.
            nativeAdItem.attach((ViewGroup)view, nativeViewBinder);
        } catch (Exception e) {
            Log.e(TAG, "error : " + e);
        }
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        // Lets the mediation layer pick this renderer only for ads produced by TnkNativeAd.
        return nativeAd instanceof TnkNativeAd.TnkNativeAdService;
    }

    /**
     * Holds the views found in one rendered layout. Fields stay null for ids absent from the
     * layout, and renderAdView null-checks the ones it touches directly.
     */
    private static class TnkNativeViewHolder {
        View mMainView;
        TextView mTitleView;
        TextView mTextView;
        Button mCallToActionView;
        ImageView mIconImageView;
        FrameLayout mMediaViewContainer;
        FrameLayout mAdChoicesIconContainer;

        TextView newsTextView;
        View newsIconView;

        private static final TnkNativeViewHolder EMPTY_VIEW_HOLDER = new TnkNativeViewHolder();

        public static TnkNativeViewHolder fromViewBinder(View view, AdxViewBinder viewBinder) {
            final TnkNativeViewHolder nativeViewHolder = new TnkNativeViewHolder();
            nativeViewHolder.mMainView = view;
            nativeViewHolder.mTitleView = view.findViewById(viewBinder.titleId);
            nativeViewHolder.mTextView = view.findViewById(viewBinder.textId);
            nativeViewHolder.mCallToActionView = view.findViewById(viewBinder.callToActionId);
            nativeViewHolder.mAdChoicesIconContainer = view.findViewById(viewBinder.adChoiceContainerId);
            nativeViewHolder.mIconImageView = view.findViewById(viewBinder.iconImageId);
            nativeViewHolder.mMediaViewContainer = view.findViewById(viewBinder.mediaViewContainerId);

            // News views are optional extras. The icon is looked up only when a news_title id is
            // also configured, and a failed lookup is printed and leaves the news fields not yet
            // set as null.
            try {
                if (viewBinder.extras != null) {
                    if (viewBinder.extras.containsKey("news_title")) {
                        nativeViewHolder.newsTextView = (TextView) view.findViewById(viewBinder.extras.get("news_title"));
                        if (viewBinder.extras.containsKey("news_icon")) {
                            nativeViewHolder.newsIconView = view.findViewById(viewBinder.extras.get("news_icon"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return nativeViewHolder;
        }
    }
}
