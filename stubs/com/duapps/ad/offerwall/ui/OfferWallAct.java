/* Stand-in for the DU ad SDK (a vendor jar, not served): only the members the app calls. */
package com.duapps.ad.offerwall.ui;

import server.adnetworks.AdWallActivity;

/**
 * The DU offer wall of the placement id in the "pid" extra.
 */
public class OfferWallAct extends AdWallActivity {
    @Override
    protected String network() {
        return "du";
    }

    @Override
    protected String unit() {
        return String.valueOf(getIntent().getIntExtra("pid", 0));
    }
}
