package com.talralin.ads;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talralin.ads.common.AdConstants;
import com.talralin.ads.common.BannerCustomEvent;
import com.talralin.ads.common.CustomEvent;
import com.talralin.ads.mediation.controller.AdController;
import com.talralin.ads.mediation.event.AdEventListener;
import com.talralin.ads.mediation.util.ReportUtil;
import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;

/**
 * A banner placed in a layout. Its ad unit (slot) is the app:adxUnitId attribute, its size
 * app:adxAdSize (320x50 by default). loadAd() loads it through the slot's banner custom events
 * and shows the first that fills; with no fill the banner stays empty.
 */
public class BannerAd extends FrameLayout {
    private static final String TAG = BannerAd.class.getSimpleName();

    private final String mAdUnitId;
    private final AdConstants.BANNER_AD_SIZE mBannerAdSize;
    private AdController mAdController;
    private BannerCustomEvent mBannerCustomEvent;

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.BannerAd);
        mAdUnitId = attributes.getString(R.styleable.BannerAd_adxUnitId);
        mBannerAdSize = AdConstants.BANNER_AD_SIZE.values()[attributes.getInt(R.styleable.BannerAd_adxAdSize, 0)];
        attributes.recycle();
    }

    public void loadAd() {
        if (TextUtils.isEmpty(mAdUnitId)) {
            ADXLogUtil.d(TAG, "BannerAd has no adxUnitId.");
            return;
        }
        if (mAdController == null) {
            mAdController = new AdController(getContext(), "banner", new AdEventListener() {
                @Override
                public void onMediationLoaded(CustomEvent customEvent) {
                    showBanner((BannerCustomEvent) customEvent);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    ADXLogUtil.d(TAG, mAdUnitId + " no banner: " + errorCode);
                }
            });
            mAdController.setSlotID(mAdUnitId);
        }
        mAdController.loadAd(mBannerAdSize);
    }

    public void destroy() {
        if (mAdController != null) {
            mAdController.destroy();
            mAdController = null;
        }
        if (mBannerCustomEvent != null) {
            mBannerCustomEvent.destroy();
            mBannerCustomEvent = null;
        }
        removeAllViews();
    }

    private void showBanner(BannerCustomEvent bannerCustomEvent) {
        if (mBannerCustomEvent != null) {
            mBannerCustomEvent.destroy();
        }
        mBannerCustomEvent = bannerCustomEvent;
        removeAllViews();

        View adView = bannerCustomEvent.getAdView();
        if (adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            addView(adView);
            ReportUtil.sendMetric(bannerCustomEvent.getMediationData(), "banner", "impression");
        }
    }
}
