/* Stand-in for the legacy Google AdMob SDK 6.x (not served): only the members the app calls. */
package com.google.ads;

public interface Ad {
    boolean isReady();

    void setAdListener(AdListener listener);

    void loadAd(AdRequest request);

    void stopLoading();
}
