/* Stand-in for the AdPie SDK (not served here): only the members the app calls. */
package com.tellalin.adpie.sdk.nativeads;

import java.util.ArrayList;

import server.adnetworks.AdInventory;

/**
 * A loaded ad's assets; the creative has one image (icon and main) and no tracking or opt-out URLs.
 */
public class NativeAdData {
    private final AdInventory.Creative mCreative;

    public NativeAdData(AdInventory.Creative creative) {
        mCreative = creative;
    }

    public ArrayList<String> getTrackingImpUrls() {
        return new ArrayList<>();
    }

    public ArrayList<String> getTrackingClkUrls() {
        return new ArrayList<>();
    }

    public String getTitle() {
        return mCreative.title;
    }

    public String getDescription() {
        return mCreative.text;
    }

    public String getIconImageUrl() {
        return mCreative.imageUrl;
    }

    public String getMainImageUrl() {
        return mCreative.imageUrl;
    }

    public String getCallToAction() {
        return mCreative.callToAction;
    }

    public String getLink() {
        return mCreative.clickUrl;
    }

    public String getOptoutLink() {
        return null;
    }

    public String getOptoutImageUrl() {
        return null;
    }
}
