/* Stand-in for the DU ad SDK (a vendor jar, not served): only the members the app calls. */
package com.duapps.ad;

import android.content.Context;
import android.view.View;

import com.duapps.ad.base.DuAdNetwork;

import server.adnetworks.AdInventory;

/**
 * A native ad of a placement id: load fetches the creative the network ("du") serves for it; a
 * registered view opens it on a click.
 */
public class DuNativeAd {
    private final Context mContext;
    private final int mPlacementId;
    private DuAdListener mListener;
    private AdInventory.Creative mCreative;
    private View mView;

    public DuNativeAd(Context context, int placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setMobulaAdListener(DuAdListener listener) {
        mListener = listener;
    }

    public void load() {
        AdInventory.Creative creative = AdInventory.request("du", String.valueOf(mPlacementId), "config=" + DuAdNetwork.getConfig());
        AdInventory.post(() -> {
            mCreative = creative;
            if (creative == null) {
                mListener.onError(this, new AdError("no fill"));
            } else {
                mListener.onAdLoaded(this);
            }
        });
    }

    public String getIconUrl() {
        return mCreative.imageUrl;
    }

    public String getImageUrl() {
        return mCreative.imageUrl;
    }

    public String getTitle() {
        return mCreative.title;
    }

    public String getCallToAction() {
        return mCreative.callToAction;
    }

    public String getShortDesc() {
        return mCreative.text;
    }

    public void registerViewForInteraction(View view) {
        mView = view;
        view.setOnClickListener(v -> {
            mCreative.open(mContext);
            mListener.onClick(this);
        });
    }

    public void unregisterView() {
        if (mView != null) {
            mView.setOnClickListener(null);
            mView = null;
        }
    }
}
