/* Stand-in for the YeahMobi ad SDK (a vendor jar, not served): only the members the app calls. */
package com.pridefen.ads.core;

import android.app.Activity;
import android.content.Context;

import com.pridefen.ads.callback.CTAdEventListener;
import com.pridefen.ads.utils.HttpRequester;

import java.nio.charset.StandardCharsets;

import server.adnetworks.AdInventory;

/**
 * The SDK's entry: set-up, the user's consent (sent to the network), and preloading and showing an
 * interstitial of a slot from the network ("yeahmobi").
 */
public class CTService {
    private static String sSlotId;
    private static boolean sConsent;

    public static void init(Context context, String slotId) {
        sSlotId = slotId;
    }

    public static void uploadConsent(Context context, boolean consent, String type, HttpRequester.Listener listener) {
        sConsent = consent;
        AdInventory.request("yeahmobi", sSlotId, type + " consent=" + consent);
        AdInventory.post(() -> listener.onGetDataSucceed("ok".getBytes(StandardCharsets.UTF_8)));
    }

    public static void preloadMRAIDInterstitial(Activity activity, String slotId, CTAdEventListener listener) {
        CTNative ctNative = new CTNative(activity, listener);
        AdInventory.Creative creative = AdInventory.request("yeahmobi", slotId, "interstitial consent=" + sConsent);
        AdInventory.post(() -> {
            ctNative.creative = creative;
            if (creative == null) {
                listener.onAdviewGotAdFail(ctNative);
            } else {
                listener.onAdviewGotAdSucceed(ctNative);
            }
        });
    }

    public static boolean isInterstitialAvailable(CTNative ctNative) {
        return ctNative.isLoaded() && !ctNative.shown;
    }

    public static void showInterstitial(CTNative ctNative) {
        ctNative.shown = true;
        ctNative.creative.show(ctNative.activity, () -> ctNative.listener.onAdviewClicked(ctNative), null,
                () -> ctNative.listener.onAdviewClosed(ctNative));
    }
}
