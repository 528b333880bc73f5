/* Stand-in for the MobPower SDK (a vendor jar, not served): only the members the app calls. */
package com.mobpower.nativeads.api;

import android.content.Context;
import android.view.View;

import com.mobpower.core.api.Ad;
import com.mobpower.core.api.AdError;
import com.mobpower.core.api.AdListener;
import com.mobpower.core.api.SDK;

import java.util.Collections;

import server.adnetworks.AdInventory;

/**
 * Native ads of a unit: loadAd fetches the creative the network ("mobpower") serves for it; a
 * registered view opens it on a click.
 */
public class NativeAds {
    private final Context mContext;
    private final String mUnitId;
    private final int mCount;
    private AdListener mListener;
    private View mView;

    public NativeAds(Context context, String unitId, int count) {
        mContext = context;
        mUnitId = unitId;
        mCount = count;
    }

    public void setListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdInventory.Creative creative = AdInventory.request("mobpower", mUnitId, "app=" + SDK.getAppId() + " count=" + mCount);
        AdInventory.post(() -> {
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onLoadError(new AdError("no fill"));
            } else {
                mListener.onAdLoaded(Collections.singletonList(new Ad(creative)));
            }
        });
    }

    public void registerView(Ad ad, View view) {
        mView = view;
        view.setOnClickListener(v -> {
            ad.open(mContext);
            mListener.onAdClicked(ad);
        });
    }

    public void unRegisterView() {
        if (mView != null) {
            mView.setOnClickListener(null);
            mView = null;
        }
    }

    public void release() {
        unRegisterView();
        mListener = null;
    }
}
