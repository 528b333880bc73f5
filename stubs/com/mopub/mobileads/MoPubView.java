/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.mobileads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import server.adnetworks.AdInventory;

/**
 * A banner: shows the creative the network serves for its ad unit, at its size.
 */
public class MoPubView extends FrameLayout {
    private String mAdUnitId;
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

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(MoPubAdSize adSize) {
        mAdSize = adSize;
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        mBannerAdListener = bannerAdListener;
    }

    public void loadAd() {
        AdInventory.Creative creative = AdInventory.request("mopub", mAdUnitId, mAdSize);
        AdInventory.post(() -> {
            if (mIsDestroyed || mBannerAdListener == null) {
                return;
            }
            if (creative == null) {
                mBannerAdListener.onBannerFailed(this, MoPubErrorCode.NETWORK_NO_FILL);
                return;
            }
            int height = mAdSize.heightDp < 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : Math.round(mAdSize.heightDp * getResources().getDisplayMetrics().density);
            removeAllViews();
            addView(creative.newView(getContext(), () -> mBannerAdListener.onBannerClicked(this)),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mBannerAdListener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        mIsDestroyed = true;
        removeAllViews();
    }
}
