/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mineto.MinetoAdError;
import com.mineto.internal.ad.model.AdConfig;
import com.mineto.internal.ad.model.AdCreative;
import com.mineto.internal.ad.model.AdPrivacy;
import com.mineto.internal.ad.web.AdWebView;
import com.mineto.internal.ad.web.WebViewCache;
import com.mineto.internal.manager.MinetoCore;

import server.adnetworks.AdInventory;

/**
 * Loads a placement's interstitial (the creative the network ("mineto") serves for it, its page
 * loaded ahead into the web view cache) and shows it in InterstitialAdActivity, which reports
 * back through the callback registry.
 */
public class InterstitialController {
    private static int sCreativeCount;
    private final Context mContext;
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private AdInventory.Creative mCreative;
    private String mCreativeId;

    public InterstitialController(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        AdInventory.Creative creative = AdInventory.request("mineto", mPlacementId, "interstitial " + MinetoCore.getInstance().requestParams());
        AdInventory.post(() -> {
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onError(new MinetoAdError("no fill"));
                return;
            }
            mCreative = creative;
            mCreativeId = mPlacementId + "-" + ++sCreativeCount;
            AdWebView webView = new AdWebView(mContext);
            webView.loadAdUrl(creative.imageUrl);
            WebViewCache.getInstance().putWebView(mCreativeId, webView);
            mListener.onAdLoaded(mPlacementId);
        });
    }

    public void showAd() {
        if (!isLoaded()) {
            return;
        }
        InterstitialAdListener listener = mListener;
        InterstitialCallbackRegistry.getInstance().putCallback(mCreativeId, new InterstitialAdCallback() {
            @Override
            public void onAdClicked(String url) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                listener.adClicked();
            }

            @Override
            public void onAdShown() {
                listener.adImpression();
            }

            @Override
            public void onAdClosed() {
                listener.adClosed();
            }
        });
        Intent intent = new Intent(mContext, InterstitialAdActivity.class)
                .putExtra("ad_creative", new AdCreative(mCreativeId, mCreative.imageUrl))
                .putExtra("ad_config", new AdConfig(0, true))
                .putExtra("ad_privacy", new AdPrivacy(mCreativeId, 1, 1, MinetoCore.PRIVACY_URL));
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mCreative = null;
        mContext.startActivity(intent);
    }

    public boolean isLoaded() {
        return mCreative != null;
    }

    public void destroy() {
        mListener = null;
        mCreative = null;
    }

    public String getPlacementId() {
        return mPlacementId;
    }
}
