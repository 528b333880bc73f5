/*
 * Renders a loaded native ad by replacing the inflated layout inside a wrapper frame with the ad's
 * own AdsNativeView. On the first render, the layout from createAdView serves only to find the
 * news views. Their ids are then looked up again inside the ad view to wire the news title and
 * icon. Holders are cached per wrapper view, and an impression and a paid event are posted 500 ms
 * after a render that does not throw.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.mediation.util.ClickThroughUtil;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.talralin.util.ADXLogUtil;
import com.coupang.ads.custom.AdsNativeView;

import java.util.WeakHashMap;

public class CoupangAdRenderer implements AdxAdRenderer<CoupangNativeAd.CoupangNativeAdService> {
    private final AdxViewBinder mViewBinder;
    private final WeakHashMap<View, CoupangNativeViewHolder> mViewHolderMap;
    private static final String TAG = "CoupangAdRenderer";

    private static final int ID_WRAPPING_FRAME = 1001;

    public CoupangAdRenderer(final AdxViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<View, CoupangNativeViewHolder>();
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(mViewBinder.layoutId, parent, false);

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(ID_WRAPPING_FRAME);
        frameLayout.addView(view);

        return frameLayout;
    }

    @Override
    public void renderAdView(View view, final CoupangNativeAd.CoupangNativeAdService ad) {
        try {
            // The holder must be built before removeAllViews below, because on a first render its
            // lookups search the inflated layout that the removal detaches.
            CoupangNativeViewHolder adViewHolder = mViewHolderMap.get(view);
            if (adViewHolder == null) {
                adViewHolder = CoupangNativeViewHolder.fromViewBinder(view, mViewBinder);
                mViewHolderMap.put(view, adViewHolder);
            }

            ((ViewGroup)view).removeAllViews();

            AdsNativeView nativeView = ad.getAdsNativeAdView();
            // A view can have only one parent, so the ad view is detached from any earlier frame
            // before it is added here. A null ad view makes addView throw, and the catch leaves
            // the frame empty.
            if (nativeView != null && nativeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) nativeView.getParent()).removeView(nativeView);
            }

            FrameLayout originView = (FrameLayout)view;
            originView.addView(nativeView);

            final NewsFeed newsFeed = ad.getNewsFeed();

            if (newsFeed != null) {
                final String title = newsFeed.getTitle();
                final String link = newsFeed.getLink();

                // The news views are wired only when the title and link are both non-empty;
                // otherwise they are left as they are.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(link)) {
                    if (adViewHolder.newsTextView != null) {
                        // The holder's view belongs to the detached layout, so only its id is
                        // used, to find the matching view inside the ad view now in the frame. If
                        // the ad view has no view with that id, nothing is wired.
                        TextView newsTextView = originView.findViewById(adViewHolder.newsTextView.getId());

                        if (newsTextView != null) {
                            newsTextView.setText(title);
                            newsTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The link is opened first; if that throws,
                                        // notifyNewsClicked is skipped.
                                        ClickThroughUtil.goToBrowser(v.getContext(), link);
                                        ad.notifyNewsClicked();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    if (adViewHolder.newsIconView != null) {
                        View newsIconView = originView.findViewById(adViewHolder.newsIconView.getId());

                        if (newsIconView != null) {
                            newsIconView.setOnClickListener(new View.OnClickListener() {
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
            }

            // Fires on the main thread 500 ms after a render that reached this point, reporting
            // the ad's eCPM as the paid value.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ADXLogUtil.logAdapterEvent("Coupang", "Native", "Impression");
                    ad.notifyAdImpressed();
                    ad.onPaidEvent(ad.getEcpm());
                }
            }, 500);

        } catch (Exception e) {
            Log.e(TAG, "error : " + e);
        }
    }

    @Override
    public boolean supports(BaseNativeAd ad) {
        return ad instanceof CoupangNativeAd.CoupangNativeAdService;
    }

    /**
     * Holds only the news views; renderAdView reads nothing from them but their ids.
     */
    private static class CoupangNativeViewHolder {
        private static final CoupangNativeViewHolder EMPTY_VIEW_HOLDER = new CoupangNativeViewHolder();

        TextView newsTextView;
        View newsIconView;

        /**
         * News view ids come from the extras map. news_icon is read only when news_title is
         * present, ids not in the layout give null, and a failure while reading extras is caught,
         * which leaves both fields null.
         */
        public static CoupangNativeViewHolder fromViewBinder(View view, AdxViewBinder viewBinder) {
            CoupangNativeViewHolder coupangNativeViewHolder = new CoupangNativeViewHolder();

            try {
                if (viewBinder.extras != null) {
                    if (viewBinder.extras.containsKey("news_title")) {
                        coupangNativeViewHolder.newsTextView = view.findViewById(viewBinder.extras.get("news_title"));

                        if (viewBinder.extras.containsKey("news_icon")) {
                            coupangNativeViewHolder.newsIconView = view.findViewById(viewBinder.extras.get("news_icon"));
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return coupangNativeViewHolder;
        }
    }
}
