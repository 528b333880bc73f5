/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.banner;

import android.content.Context;

import com.mineto.MinetoAdError;
import com.mineto.internal.manager.MinetoCore;

import server.adnetworks.AdInventory;

/**
 * Loads a placement's banner into its view: the creative the network ("mineto") serves for it.
 */
public class BannerController {
    private final Context mContext;
    private final BannerView mView;
    private final String mPlacementId;
    private BannerAdListener mListener;
    private boolean mIsLoaded;
    private boolean mIsDestroyed;

    public BannerController(Context context, BannerView view, String placementId) {
        mContext = context;
        mView = view;
        mPlacementId = placementId;
    }

    public void setAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdInventory.Creative creative = AdInventory.request("mineto", mPlacementId, "banner " + MinetoCore.getInstance().requestParams());
        AdInventory.post(() -> {
            if (mIsDestroyed || mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onError(new MinetoAdError("no fill"));
                return;
            }
            mView.removeAllViews();
            mView.addView(creative.newView(mContext, () -> mListener.adClicked()));
            mIsLoaded = true;
            mListener.onAdLoaded(mPlacementId);
        });
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void destroy() {
        mIsDestroyed = true;
        mIsLoaded = false;
        mView.removeAllViews();
    }
}
