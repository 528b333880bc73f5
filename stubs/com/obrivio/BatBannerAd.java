/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio;

import android.view.View;

/**
 * A loaded 320x50 banner: its view.
 */
public class BatBannerAd {
    private View mView;

    BatBannerAd(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    public void clean() {
        if (mView != null) {
            mView.setOnClickListener(null);
            mView = null;
        }
    }
}
