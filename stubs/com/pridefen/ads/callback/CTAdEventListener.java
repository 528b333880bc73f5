/* Stand-in for the YeahMobi ad SDK (a vendor jar, not served): only the members the app calls. */
package com.pridefen.ads.callback;

import com.pridefen.ads.core.CTNative;
import com.pridefen.ads.vo.AdsNativeVO;

public interface CTAdEventListener {
    void onAdviewGotAdSucceed(CTNative ctNative);

    void onAdviewGotAdFail(CTNative ctNative);

    void onAdsVoGotAdSucceed(AdsNativeVO adsNativeVO);

    void onAdviewClicked(CTNative ctNative);

    void onAdviewClosed(CTNative ctNative);

    void onAdviewIntoLandpage(CTNative ctNative);

    void onAdviewDismissedLandpage(CTNative ctNative);

    void onInterstitialLoadSucceed(CTNative ctNative);

    void onStartLandingPageFail(CTNative ctNative);

    void onAdviewDestroyed(CTNative ctNative);
}
