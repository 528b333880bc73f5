/*
 * Wraps one mediated native ad: the constructor hooks listeners onto the underlying BaseNativeAd,
 * so its impression, click, news-click and paid callbacks come back through this object, which
 * reports metrics and forwards them to listeners the caller sets. Rendering goes through the
 * AdxAdRenderer, and the view from createAdView is kept and passed to the impression and click
 * callbacks. Impression, click and news click each act at most once per instance, and destroy
 * turns prepare, clear and those handlers into no-ops.
 */
package com.talralin.ads.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talralin.ads.common.MediationData;
import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.common.OnPaidEventListener;
import com.talralin.ads.mediation.util.ReportUtil;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;

public class NativeAd {

    private final String mAdUnitId;
    MediationData mMediationData;
    private final BaseNativeAd mBaseNativeAd;

    private NativeEventListener mNativeEventListener;
    private NewsClickListener mNewsClickListener;
    private OnPaidEventListener mOnPaidEventListener;

    /**
     * Once-only guards: each is set before its callback runs and is never reset, so a second
     * impression, click or news click from the base ad is ignored.
     */
    private boolean mRecordedImpression;
    private boolean mIsClicked;
    private boolean mIsNewsClicked;
    private boolean mIsDestroyed;

    private final AdxAdRenderer mAdxAdRenderer;
    private View mNativeAdView;

    public NativeAd(String adUnitId,
                    BaseNativeAd baseNativeAd,
                    AdxAdRenderer adxAdRenderer,
                    MediationData mediationData,
                    NewsFeed newsFeed) {

        mAdUnitId = adUnitId;
        mMediationData = mediationData;

        mBaseNativeAd = baseNativeAd;

        // These listeners are registered in the constructor, so the base ad can call back before
        // the caller sets any listener; such an event still sets its flag and is consumed without
        // being forwarded.
        mBaseNativeAd.setNativeEventListener(new BaseNativeAd.NativeEventListener() {
            @Override
            public void onAdImpressed() {
                recordImpression();
            }

            @Override
            public void onAdClicked() {
                handleClick();
            }
        });

        mBaseNativeAd.setNewsFeed(newsFeed);
        mBaseNativeAd.setNewsClickListener(new BaseNativeAd.NewsClickListener() {
            @Override
            public void onNewsClicked() {
                handleNewsClick();
            }
        });

        // Unlike the other callbacks, paid events are forwarded every time they arrive, with no
        // once-only flag and no destroyed check.
        mBaseNativeAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(double price) {
                if (mOnPaidEventListener != null) {
                    mOnPaidEventListener.onPaidEvent(price);
                }
            }
        });

        mAdxAdRenderer = adxAdRenderer;

    }

    public void setNativeEventListener(final NativeEventListener nativeEventListener) {
        mNativeEventListener = nativeEventListener;
    }

    public void setNewsClickEventListener(final NewsClickListener newsClickEventListener) {
        mNewsClickListener = newsClickEventListener;
    }

    public void setOnPaidEventListener(final OnPaidEventListener onPaidEventListener) {
        mOnPaidEventListener = onPaidEventListener;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    /**
     * The returned view is kept for the impression and click callbacks; until this is called, they
     * receive null.
     */
    public View createAdView(final Context context, final ViewGroup viewGroup) {
        mNativeAdView = mAdxAdRenderer.createAdView(context, viewGroup);
        return mNativeAdView;
    }

    /**
     * Does not update the kept view, so a view passed here that createAdView did not make is not
     * the one the callbacks receive.
     */
    public void renderAdView(final View view) {
        mAdxAdRenderer.renderAdView(view, mBaseNativeAd);
    }

    public AdxAdRenderer getAdRenderer() {
        return mAdxAdRenderer;
    }

    public interface NativeEventListener {
        void onImpression(View view);
        void onClick(View view);
    }

    public interface NewsClickListener {
        void onNewsClicked();
    }


    public void prepare(View nativeAdView) {
        if(mIsDestroyed) return;
        mBaseNativeAd.prepare(nativeAdView);
    }

    public void clear(View nativeAdView) {
        if(mIsDestroyed) return;
        mBaseNativeAd.clear(nativeAdView);
    }

    /**
     * Repeat calls return early; only the event listener is dropped here, while the news, paid and
     * base-ad listeners stay set.
     */
    public void destroy() {
        if(mIsDestroyed) return;

        mNativeEventListener = null;

        mBaseNativeAd.destroy();
        mIsDestroyed = true;
    }

    void recordImpression() {
        if (!mRecordedImpression && !mIsDestroyed) {
            mRecordedImpression = true;

            // The metric is sent even when no listener is set.
            ReportUtil.sendMetric(mMediationData, "native", "impression");

            // Reads the field once, so the null check and the call see the same listener.
            NativeEventListener nativeEventListener = mNativeEventListener;
            if (nativeEventListener != null) {
                nativeEventListener.onImpression(mNativeAdView);
            }
        }
    }

    void handleClick() {
        if (!mIsClicked && !mIsDestroyed) {
            mIsClicked = true;

            ReportUtil.sendMetric(mMediationData, "native", "click");

            NativeEventListener nativeEventListener = mNativeEventListener;
            if (nativeEventListener != null) {
                nativeEventListener.onClick(mNativeAdView);
            }
        }
    }

    void handleNewsClick() {
        if (!mIsNewsClicked && !mIsDestroyed) {
            mIsNewsClicked = true;

            NewsClickListener newsClickListener = mNewsClickListener;
            if (newsClickListener != null) {
                newsClickListener.onNewsClicked();
            }
        }
    }
}
