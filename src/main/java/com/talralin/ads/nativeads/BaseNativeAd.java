package com.talralin.ads.nativeads;

import android.view.View;

import com.talralin.ads.common.NewsFeed;
import com.talralin.ads.common.OnPaidEventListener;

/**
 * A loaded native ad of one network. The network reports impression, click and paid events through
 * the notify methods; the NativeAd wrapping it listens to them.
 */
public abstract class BaseNativeAd {
    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    public interface NewsClickListener {
        void onNewsClicked();
    }

    private NativeEventListener mNativeEventListener;
    private NewsClickListener mNewsClickListener;
    private OnPaidEventListener mOnPaidEventListener;
    private NewsFeed mNewsFeed;

    /**
     * Starts tracking the view that shows this ad.
     */
    public abstract void prepare(View view);

    public abstract void clear(View view);

    public abstract void destroy();

    public void setNativeEventListener(NativeEventListener nativeEventListener) {
        mNativeEventListener = nativeEventListener;
    }

    public void setNewsClickListener(NewsClickListener newsClickListener) {
        mNewsClickListener = newsClickListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        mOnPaidEventListener = onPaidEventListener;
    }

    public void setNewsFeed(NewsFeed newsFeed) {
        mNewsFeed = newsFeed;
    }

    public NewsFeed getNewsFeed() {
        return mNewsFeed;
    }

    public void notifyAdImpressed() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdImpressed();
        }
    }

    public void notifyAdClicked() {
        if (mNativeEventListener != null) {
            mNativeEventListener.onAdClicked();
        }
    }

    public void notifyNewsClicked() {
        if (mNewsClickListener != null) {
            mNewsClickListener.onNewsClicked();
        }
    }

    public void onPaidEvent(double ecpm) {
        if (mOnPaidEventListener != null) {
            mOnPaidEventListener.onPaidEvent(ecpm);
        }
    }
}
