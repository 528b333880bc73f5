/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import server.adnetworks.AdInventory;

/**
 * The older Tnk API: interstitials prepared and shown by placement id, and native ads. A failure
 * code of -1 means no ad; an interstitial closed by the user reports close type 0.
 */
public class TnkSession {
    public static final int NO_AD = -1;
    public static final int CLOSE_SIMPLE = 0;
    private static final Map<String, AdInventory.Creative> sInterstitials = new HashMap<>();
    private static final Map<String, TnkAdListener> sListeners = new HashMap<>();

    public static void prepareInterstitialAd(Activity activity, String placementId, TnkAdListener listener) {
        AdInventory.Creative creative = AdInventory.request("tnk", placementId, "interstitial");
        AdInventory.post(() -> {
            if (creative == null) {
                listener.onFailure(NO_AD);
                return;
            }
            sInterstitials.put(placementId, creative);
            sListeners.put(placementId, listener);
            listener.onLoad();
        });
    }

    public static void showInterstitialAd(Activity activity, String placementId) {
        AdInventory.Creative creative = sInterstitials.remove(placementId);
        TnkAdListener listener = sListeners.remove(placementId);
        if (creative != null) {
            creative.show(activity, () -> {
            }, null, () -> listener.onClose(CLOSE_SIMPLE));
            listener.onShow();
        }
    }

    public static NativeAdItem prepareNativeAd(Context context, String placementId, int style, NativeAdListener listener) {
        NativeAdItem item = new NativeAdItem(context, placementId, style, listener);
        item.prepareAd();
        return item;
    }
}
