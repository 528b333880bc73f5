/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio;

import java.util.Collections;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * One native ad: the creative's assets. Its creatives come in the one size the network serves; it
 * carries no AdChoices icon.
 */
public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";
    final AdInventory.Creative creative;

    Ad(AdInventory.Creative creative) {
        this.creative = creative;
    }

    public String getIcon() {
        return creative.imageUrl;
    }

    public List<String> getCreatives(String size) {
        return AD_CREATIVE_SIZE_1200x627.equals(size) ? Collections.singletonList(creative.imageUrl) : Collections.emptyList();
    }

    public String getName() {
        return creative.title;
    }

    public String getDescription() {
        return creative.text;
    }

    public String getAdCallToAction() {
        return creative.callToAction;
    }

    public int getChoiceWidth() {
        return 0;
    }

    public int getChoiceHeight() {
        return 0;
    }

    public String getChoiceIcon() {
        return null;
    }

    public String getmChoiceFileurl() {
        return null;
    }
}
