/* Stand-in for the AdPie SDK (not served here): only the members the app calls. */
package com.tellalin.adpie.sdk;

import android.content.Context;

import com.tellalin.adpie.sdk.nativeads.NativeAdData;
import com.tellalin.adpie.sdk.nativeads.NativeAdView;

import java.util.HashMap;
import java.util.Map;

import server.adnetworks.AdInventory;

/**
 * Loads the creative the network serves for a slot of the initialised app, with the extra
 * parameters (e.g. "floorPrice").
 */
public class NativeAd {
    public static final int ERROR_NO_AD = 100;
    public static final int ERROR_NOT_INITIALIZED = 200;

    private final Context mContext;
    private String mSlotId;
    private AdListener mAdListener;
    private final Map<String, String> mExtraParameters = new HashMap<>();
    private boolean mIsDestroyed;

    public interface AdListener {
        void onAdLoaded(NativeAdView nativeAdView);

        void onAdFailedToLoad(int errorCode);

        void onAdClicked();

        void onAdShown();
    }

    public NativeAd(Context context, String slotId) {
        mContext = context;
        mSlotId = slotId;
    }

    public void setSlotId(String slotId) {
        mSlotId = slotId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void setExtraParameter(String key, String value) {
        mExtraParameters.put(key, value);
    }

    public void loadAd() {
        String appId = AdPieSDK.getInstance().getAppId();
        AdInventory.Creative creative = appId == null ? null : AdInventory.request("adpie", mSlotId, "app=" + appId + " " + mExtraParameters);
        AdInventory.post(() -> {
            if (mIsDestroyed || mAdListener == null) {
                return;
            }
            if (creative == null) {
                mAdListener.onAdFailedToLoad(appId == null ? ERROR_NOT_INITIALIZED : ERROR_NO_AD);
            } else {
                mAdListener.onAdLoaded(new NativeAdView(mContext, new NativeAdData(creative)));
            }
        });
    }

    public void destroy() {
        mIsDestroyed = true;
    }
}
