/* Stand-in for the DU ad SDK (a vendor jar, not served): only the members the app calls. */
package com.duapps.ad;

public abstract class AbsInterstitialListener {
    public abstract void onAdFail(int errorCode);

    public abstract void onAdReceive();

    public abstract void onAdDismissed();

    public abstract void onAdPresent();

    public abstract void onAdClicked();
}
