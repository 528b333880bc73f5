/* Stand-in for the TAMedia ad SDK (a vendor jar, not served): only the members the app calls. */
package com.ixvinix.pt.adp.view;

import android.view.View;

public interface TWMAdViewListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view, ErrorCode errorCode);
}
