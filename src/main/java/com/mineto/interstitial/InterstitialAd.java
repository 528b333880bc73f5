/*
 * Public handle for a full-screen ad: the constructor creates an InterstitialController for the
 * placement, and the load, show, listener, load-state and teardown calls pass straight to it.
 */
package com.mineto.interstitial;

import android.content.Context;

public class InterstitialAd {

    private InterstitialController adController;

    public InterstitialAd(Context context, String placementId) {
        adController = new InterstitialController(context, placementId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        if (adController != null) {
            adController.setAdListener(listener);
        }
    }

    public void loadAd() {
        if (adController != null) {
            adController.loadAd();
        }
    }

    /**
     * Only forwards; whether a finished load is required before showing is decided by the
     * controller.
     */
    public void showAd() {
        if (adController != null) {
            adController.showAd();
        }
    }

    public boolean isLoaded() {
        return adController != null && adController.isLoaded();
    }

    public void destroy() {
        if (adController != null) {
            adController.destroy();
        }
    }

    public String getPlacementId() {
        return adController != null ? adController.getPlacementId() : null;
    }
}
