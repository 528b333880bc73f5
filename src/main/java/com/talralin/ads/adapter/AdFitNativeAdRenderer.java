/*
 * Renders a loaded AdFit native ad into the app's own layout. createAdView inflates the binder's
 * layout inside a FrameLayout. On each call, renderAdView tags that layout and moves it into a new
 * AdFitNativeAdView. updateAdView then fills the news views and binds the ad's binder to the
 * title, media, icon and call-to-action views. View holders built from the binder ids are cached
 * per wrapper view. An impression and a paid event are posted 500 ms after any render that does
 * not throw.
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
import com.kakao.adfit.ads.na.AdFitMediaView;
import com.kakao.adfit.ads.na.AdFitNativeAdBinder;
import com.kakao.adfit.ads.na.AdFitNativeAdLayout;
import com.kakao.adfit.ads.na.AdFitNativeAdView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class AdFitNativeAdRenderer implements AdxAdRenderer<AdFitNativeAd.AdFitNativeAdService> {
    private final AdxViewBinder mViewBinder;
    /**
     * Weak keys let holders go once the ad view is collected; the holders are held weakly too, since
     * a holder refers to its view. A holder is reused until a collection drops it.
     */
    private final WeakHashMap<View, WeakReference<AdFitNativeViewHolder>> mViewHolderMap;
    private static final String TAG = "AdFitNativeAdRenderer";

    private String AD_ROOT_VIEW_TAG = "AD_ROOT_VIEW";

    public AdFitNativeAdRenderer(final AdxViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<View, WeakReference<AdFitNativeViewHolder>>();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // attachToRoot is false, so the layout only takes the parent's layout params and is
        // attached to the new frame instead. renderAdView expects this frame and reads its first
        // child.
        View view = LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(view);
        return frameLayout;
    }

    @Override
    public void renderAdView(View view, final AdFitNativeAd.AdFitNativeAdService finalAd) {
        View originView = null;
        try {
            // A key can still be present after its weakly held holder was collected. get() then
            // returns null, and a new holder is built from the same view.
            AdFitNativeViewHolder adViewHolder = mViewHolderMap.containsKey(view) ? mViewHolderMap.get(view).get() : null;
            if (adViewHolder == null) {
                adViewHolder = AdFitNativeViewHolder.fromViewBinder(view, mViewBinder);
                mViewHolderMap.put(view, new WeakReference<>(adViewHolder));
            }

            // The cast needs the FrameLayout that createAdView returns; any other view throws
            // here, and the catch only logs it.
            FrameLayout mainFrame = (FrameLayout) view;
            originView = mainFrame.getChildAt(0);

            mainFrame.removeAllViews();

            // Native Ad 최상위 root 뷰 생성
            final AdFitNativeAdView rootView = new AdFitNativeAdView(view.getContext());
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // On a repeat render, the first child is the AdFitNativeAdView from the previous call.
            // The tagged layout is taken out of it and moved into the new wrapper, so the same
            // layout and the views the cached holder points at are reused. Example: the first
            // render tags the layout and wraps it; the second finds it under the old wrapper,
            // empties that wrapper and wraps the layout again.
            if (originView instanceof AdFitNativeAdView) {
                View originRootView = null;
                for (int i = 0; i < ((AdFitNativeAdView) originView).getChildCount(); i++) {
                    // AdFit원본 ROOT 뷰 찾으면 빠져 나감
                    if (((AdFitNativeAdView) originView).getChildAt(i).getTag().equals(AD_ROOT_VIEW_TAG)) {
                        originRootView = ((AdFitNativeAdView) originView).getChildAt(i);
                        break;
                    }
                }
                // If no child carried the tag, the old wrapper is kept intact and the catch puts it
                // back.
                if (originRootView == null) {
                    throw new IllegalStateException("Ad root view not found.");
                }
                ((AdFitNativeAdView) originView).removeAllViews();
                rootView.addView(originRootView);
            } else {
                // The tag marks the app layout so later renders can pick it out among the
                // wrapper's children.
                originView.setTag(AD_ROOT_VIEW_TAG);
                rootView.addView(originView);
            }

            mainFrame.addView(rootView);

            // Runs after the wrapper is in the frame. If it throws, for example when the ad has no
            // binder, no impression is posted.
            updateAdView(finalAd, adViewHolder, rootView);

            // The impression and paid event fire on the main thread 500 ms after this render, with
            // the eCPM from the server extras (0 when absent). Each successful call posts its own
            // runnable.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ADXLogUtil.logAdapterEvent("AdFit", "Native", "Impression");
                    finalAd.notifyAdImpressed();
                    finalAd.onPaidEvent(finalAd.getEcpm());
                }
            }, 500);
        } catch (Exception e) {
            // Any failure during rendering is only logged; a wrapper emptied before the failure
            // gets its old child back.
            Log.e(TAG, "error : " + e);
            // The old child is restored only when the frame is empty and that child has no parent,
            // so a failure before removeAllViews, or after rootView was added, leaves the frame as
            // it is.
            if (view instanceof FrameLayout && ((FrameLayout) view).getChildCount() == 0
                    && originView != null && originView.getParent() == null) {
                ((FrameLayout) view).addView(originView);
            }
        }
    }

    /**
     * Builds the layout the binder attaches to. Each call starts from reset news views and a new
     * media view, so content from an earlier ad does not stay on a reused layout.
     */
    private void updateAdView(final AdFitNativeAd.AdFitNativeAdService ad, AdFitNativeViewHolder viewHolder, AdFitNativeAdView nativeAdView) {
        AdFitMediaView mediaView = null;
        if (viewHolder.mMediaViewContainer != null) {
            // A fresh AdFitMediaView replaces whatever the container held; with no container, the
            // layout gets a null media view.
            mediaView = new AdFitMediaView(nativeAdView.getContext());
            viewHolder.mMediaViewContainer.removeAllViews();
            viewHolder.mMediaViewContainer.addView(mediaView);
        }

        // The news views are cleared first, so an earlier ad's news title or click target is
        // dropped when this ad has no usable news feed.
        if (viewHolder.newsTextView != null) {
            viewHolder.newsTextView.setText("");
            viewHolder.newsTextView.setOnClickListener(null);
        }
        if (viewHolder.newsIconView != null) {
            viewHolder.newsIconView.setOnClickListener(null);
        }

        final NewsFeed newsFeed = ad.getNewsFeed();

        if (newsFeed != null) {
            final String title = newsFeed.getTitle();
            final String link = newsFeed.getLink();

            // The news link is wired only when both title and link are non-empty; otherwise the
            // news views stay cleared.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
                if (viewHolder.newsTextView != null) {
                    viewHolder.newsTextView.setText(title);
                    viewHolder.newsTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClickThroughUtil.goToBrowser(v.getContext(), link);
                                ad.notifyNewsClicked();
                            } catch (Exception ex) {
                                ex.printStackTrace();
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
                                ad.notifyNewsClicked();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }
        }

        // Only the title, media, profile icon and call-to-action views are passed; any of them is
        // null when its binder id is not found in the layout.
        final AdFitNativeAdLayout binderNativeAdView = new AdFitNativeAdLayout.Builder(nativeAdView)
                .setTitleView(viewHolder.mTitleView)
                .setMediaView(mediaView)
                .setProfileIconView(viewHolder.mIconImageView)
                .setCallToActionButton(viewHolder.mCallToActionView)
                .build();

        // The binder is null if the load never succeeded or destroy() ran; the calls below then
        // throw, and renderAdView's catch logs the error.
        AdFitNativeAdBinder adBinder = ad.getAdFitNativeAdBinder();

        // Set before bind; each click is logged and forwarded to notifyAdClicked.
        adBinder.setOnAdClickListener(new AdFitNativeAdBinder.OnAdClickListener() {
            @Override
            public void onAdClicked(View v) {
                ADXLogUtil.logAdapterEvent("AdFit", "Native", "Click");
                ad.notifyAdClicked();
            }
        });

        adBinder.bind(binderNativeAdView);

    }

    @Override
    public boolean supports(BaseNativeAd ad) {
        return ad instanceof AdFitNativeAd.AdFitNativeAdService;
    }


    /**
     * Views are looked up once from the binder ids in the inflated layout. renderAdView keeps
     * moving that same layout between wrappers, so the references stay valid across renders.
     */
    private static class AdFitNativeViewHolder {
        View mMainView;
        TextView mTitleView;
        Button mCallToActionView;
        FrameLayout mAdChoicesIconContainer;
        ImageView mIconImageView;
        FrameLayout mMediaViewContainer;
        private static final AdFitNativeAdRenderer.AdFitNativeViewHolder EMPTY_VIEW_HOLDER = new AdFitNativeAdRenderer.AdFitNativeViewHolder();

        TextView newsTextView;
        View newsIconView;

        /**
         * findViewById gives null for ids that are not in the layout. The news icon is looked up
         * only when a news_title key exists. A failure while reading extras is caught, so the
         * other views are still returned.
         */
        public static AdFitNativeAdRenderer.AdFitNativeViewHolder fromViewBinder(View view, AdxViewBinder viewBinder) {
            AdFitNativeAdRenderer.AdFitNativeViewHolder adFitNativeViewHolder = new AdFitNativeAdRenderer.AdFitNativeViewHolder();
            adFitNativeViewHolder.mMainView = view;
            adFitNativeViewHolder.mTitleView = view.findViewById(viewBinder.titleId);
            adFitNativeViewHolder.mCallToActionView = view.findViewById(viewBinder.callToActionId);
            adFitNativeViewHolder.mAdChoicesIconContainer = view.findViewById(viewBinder.adChoiceContainerId);
            adFitNativeViewHolder.mIconImageView = view.findViewById(viewBinder.iconImageId);
            adFitNativeViewHolder.mMediaViewContainer = view.findViewById(viewBinder.mediaViewContainerId);

            try {
                if (viewBinder.extras != null) {
                    if (viewBinder.extras.containsKey("news_title")) {
                        adFitNativeViewHolder.newsTextView = view.findViewById(viewBinder.extras.get("news_title"));

                        if (viewBinder.extras.containsKey("news_icon")) {
                            adFitNativeViewHolder.newsIconView = view.findViewById(viewBinder.extras.get("news_icon"));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return adFitNativeViewHolder;
        }
    }
}
