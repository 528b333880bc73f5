/* Stand-in for the MobPower SDK (a vendor jar, not served): only the members the app calls. */
package com.mobpower.core.api;

import android.content.Context;

import server.adnetworks.AdInventory;

/**
 * One ad of a response: the creative's assets.
 */
public class Ad {
    final AdInventory.Creative creative;

    public Ad(AdInventory.Creative creative) {
        this.creative = creative;
    }

    public String getIconUrl() {
        return creative.imageUrl;
    }

    public String getImageUrl() {
        return creative.imageUrl;
    }

    public String getTitle() {
        return creative.title;
    }

    public String getCta() {
        return creative.callToAction;
    }

    public String getBody() {
        return creative.text;
    }

    public void open(Context context) {
        creative.open(context);
    }
}
