/* Stand-in for the DU ad SDK (a vendor jar, not served): only the members the app calls. */
package com.duapps.ad.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.duapps.ad.base.DuAdNetwork;

import server.adnetworks.AdInventory;

/**
 * A banner of a placement id: load shows the creative the network ("du") serves for it.
 */
public class BannerAdView extends FrameLayout {
    private final int mPlacementId;
    private final BannerListener mListener;
    private boolean mIsDestroyed;

    public BannerAdView(Context context, int placementId, int refreshSeconds, BannerListener listener) {
        super(context);
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setCloseStyle(BannerCloseStyle closeStyle) {
    }

    public void load() {
        AdInventory.Creative creative = AdInventory.request("du", String.valueOf(mPlacementId), "config=" + DuAdNetwork.getConfig());
        AdInventory.post(() -> {
            if (mIsDestroyed) {
                return;
            }
            if (creative == null) {
                mListener.onError("no fill");
                return;
            }
            removeAllViews();
            addView(creative.newView(getContext(), () -> {
            }));
            mListener.onAdLoaded();
        });
    }

    public void onDestory() {
        mIsDestroyed = true;
        removeAllViews();
    }
}
