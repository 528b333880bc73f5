/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio;

import android.view.View;

import java.util.List;

/**
 * Loaded native ads; a registered view opens its ad on a click.
 */
public class BatNativeAd {
    private final List<Ad> mAds;
    private final IAdListener mListener;
    private View mView;

    BatNativeAd(List<Ad> ads, IAdListener listener) {
        mAds = ads;
        mListener = listener;
    }

    public List getAds() {
        return mAds;
    }

    public void registerView(View view, Ad ad) {
        mView = view;
        view.setOnClickListener(v -> {
            ad.creative.open(v.getContext());
            mListener.onAdClicked();
        });
    }

    public void clean() {
        if (mView != null) {
            mView.setOnClickListener(null);
            mView = null;
        }
    }
}
