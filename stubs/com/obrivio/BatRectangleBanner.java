/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio;

import android.view.View;

/**
 * A loaded 300x250 banner: its view.
 */
public class BatRectangleBanner extends BatBannerAd {
    BatRectangleBanner(View view) {
        super(view);
    }
}
