/*
 * Adapts a MoPub banner to the mediation layer's BannerCustomEvent contract. loadAd checks the
 * context and the "adunit_id" server extra. It starts the MoPub SDK if that is not yet
 * initialized, and then requestAd builds a MoPubView, applies the size chosen earlier through
 * setBannerAdSize and starts the load. MoPub banner callbacks reach the listener stored by loadAd
 * as loaded, error and click events. getAdView returns a view only after requestAd has run, and
 * destroy releases that view and resets the field.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talralin.ads.common.AdConstants;
import com.talralin.ads.common.BCustomEventListener;
import com.talralin.ads.common.BannerCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Map;

public class MoPubBanner extends BannerCustomEvent {
    private static final String TAG = "MoPubBanner";

    /**
     * Kept from loadAd because requestAd may run later, from the SDK initialization callback, and
     * builds the view from it.
     */
    private Context mContext;
    /**
     * Null until requestAd runs and again after destroy, so getAdView returns null in those
     * states.
     */
    private MoPubView mMoPubView;
    private BCustomEventListener mCustomEventListener;
    private String mAdUnitId;
    /**
     * Read by applyBannerAdSize while requestAd builds the view, so a size set after that point
     * only affects the next load.
     */
    private AdConstants.BANNER_AD_SIZE mBannerAdSize;



    @Override
    public View getAdView() {
        return mMoPubView;
    }

    @Override
    public void loadAd(Context context, Map<String, String> serverExtras,
                       BCustomEventListener customEventListener) {
        ADXLogUtil.d(TAG, ":::loadAd:::" + serverExtras);
        mCustomEventListener = customEventListener;

        // Each failed check reports onAdError when a listener was given and returns before any SDK
        // work starts.
        if (context == null) {
            Log.d(TAG, "Activity cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        mContext = context;

        // The same ad unit id is also the key passed to SdkConfiguration when the SDK still needs
        // initializing.
        mAdUnitId = serverExtras.get("adunit_id");

        if(TextUtils.isEmpty(mAdUnitId)){
            Log.d(TAG, "The AdUnitId cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        if (mContext == null) {
            Log.d(TAG, "Context cannot be null.");
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        ADXLogUtil.d(TAG, ":::MoPub isSdkInitialized:::"+MoPub.isSdkInitialized());
        // If the SDK is not ready, the request waits for onInitializationFinished; otherwise it
        // runs at once. Both paths reach requestAd only after the checks above pass.
        if(!MoPub.isSdkInitialized()) {
            ADXLogUtil.d(TAG, ":::MoPub Initialize:::");
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mAdUnitId).withLogLevel(MoPubLog.LogLevel.INFO).build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    ADXLogUtil.d(TAG, ":::MoPub initialization completed:::");
                    requestAd();
                }
            });
        }else {
            requestAd();
        }
    }

    private void requestAd(){
        ADXLogUtil.logAdapterEvent("MoPub", "Banner", "Load");
        // A new MoPubView is built on every request, and the ad unit and size are set on it before
        // loadAd starts the fetch.
        mMoPubView = new MoPubView(mContext);
        mMoPubView.setAdUnitId(mAdUnitId);

        applyBannerAdSize();

        // Expanded and collapsed events are ignored, so the mediation listener hears only load,
        // failure and click.
        mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                ADXLogUtil.logAdapterEvent("MoPub", "Banner", "Success");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdLoaded();
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                ADXLogUtil.logAdapterEvent("MoPub", "Banner", "Failure");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                ADXLogUtil.logAdapterEvent("MoPub", "Banner", "Click");
                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdClicked();
                }
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });

        mMoPubView.loadAd();
    }

    @Override
    public void destroy() {
        ADXLogUtil.d(TAG, ":::destroy:::");
        if (mMoPubView != null) {
            // Child views are removed before MoPubView.destroy. The field is then cleared, so a
            // second destroy does nothing and getAdView returns null.
            mMoPubView.removeAllViews();
            mMoPubView.destroy();
            mMoPubView = null;
        }
    }

    @Override
    public void setBannerAdSize(AdConstants.BANNER_AD_SIZE bannerAdSize){
        this.mBannerAdSize = bannerAdSize;
    }

    private void applyBannerAdSize() {
        if (mMoPubView != null) {
            // Maps mediation sizes to MoPub sizes: 320x50 to HEIGHT_50, 300x250 to HEIGHT_250,
            // 728x90 to HEIGHT_90, and 320x100 to MATCH_VIEW. Any other value leaves the MoPubView
            // at its default size.
            switch (mBannerAdSize) {
                case AD_SIZE_320x50:
                    mMoPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
                    break;
                case AD_SIZE_300x250:
                    mMoPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250);
                    break;
                case AD_SIZE_320x100:
                    mMoPubView.setAdSize(MoPubView.MoPubAdSize.MATCH_VIEW);
                    break;
                case AD_SIZE_728x90:
                    mMoPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_90);
                    break;
            }
        }
    }
}
