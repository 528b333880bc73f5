/* Stand-in for the Criteo publisher SDK (not served here): only the members the app calls. */
package com.criteo.publisher.model;

public class InterstitialAdUnit extends AdUnit {
    public InterstitialAdUnit(String adUnitId) {
        super(adUnitId, "interstitial");
    }
}
