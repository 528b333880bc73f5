/* Stand-in for the Domob ad SDK (a vendor jar, not served): only the members the app calls. */
package cn.domob.android.ads;

import android.content.Context;

public interface AdEventListener {
    void onAdClicked(AdView adView);

    void onAdFailed(AdView adView, AdManager.ErrorCode errorCode);

    void onAdOverlayDismissed(AdView adView);

    void onAdOverlayPresented(AdView adView);

    Context onAdRequiresCurrentContext();

    void onEventAdReturned(AdView adView);

    void onLeaveApplication(AdView adView);
}
