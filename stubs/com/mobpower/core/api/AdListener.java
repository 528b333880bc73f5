/* Stand-in for the MobPower SDK (a vendor jar, not served): only the members the app calls. */
package com.mobpower.core.api;

import java.util.List;

public interface AdListener {
    void onLoadError(AdError error);

    void onAdLoaded(List<Ad> ads);

    void onAdClicked(Ad ad);

    void onAdClickStart(Ad ad);

    void onAdClickEnd(Ad ad);

    void installedCallback();

    void onAdfilled();
}
