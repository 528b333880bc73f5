/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import server.adnetworks.AdInventory;

/**
 * A banner: shows the creative the network serves for its ad unit, at its size. The request
 * carries the view's keywords.
 */
public class MoPubView extends FrameLayout {
    private String mAdUnitId;
    private String mKeywords;
    private MoPubAdSize mAdSize = MoPubAdSize.HEIGHT_50;
    private BannerAdListener mBannerAdListener;
    private boolean mIsDestroyed;

    public enum MoPubAdSize {
        HEIGHT_50(50), HEIGHT_90(90), HEIGHT_250(250), MATCH_VIEW(-1);

        final int heightDp;

        MoPubAdSize(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        mKeywords = keywords;
    }

    public String getKeywords() {
        return mKeywords;
    }

    public void setAdSize(MoPubAdSize adSize) {
        mAdSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        mBannerAdListener = bannerAdListener;
    }

    public void loadAd() {
        request(mAdSize);
    }

    public void loadAd(MoPubAdSize adSize) {
        mAdSize = adSize;
        request(adSize);
    }

    private void request(MoPubAdSize adSize) {
        AdInventory.Creative creative = AdInventory.request("mopub", mAdUnitId, adSize + " keywords=" + mKeywords);
        AdInventory.post(() -> {
            if (mIsDestroyed) {
                return;
            }
            if (creative == null) {
                onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
                return;
            }
            int height = adSize.heightDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : Math.round(adSize.heightDp * getResources().getDisplayMetrics().density);
            removeAllViews();
            addView(creative.newView(getContext(), () -> {
                if (mBannerAdListener != null) {
                    mBannerAdListener.onBannerClicked(this);
                }
            }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            onAdLoaded();
        });
    }

    public void onAdLoaded() {
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerLoaded(this);
        }
    }

    public void onAdLoadFailed(MoPubErrorCode errorCode) {
        if (mBannerAdListener != null) {
            mBannerAdListener.onBannerFailed(this, errorCode);
        }
    }

    public void destroy() {
        mIsDestroyed = true;
        removeAllViews();
    }
}
