/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.manager;

import server.adnetworks.AdInventory;

/**
 * Tells the network that the user opened an ad's privacy choices.
 */
public class PrivacyReporter {
    private static final PrivacyReporter sInstance = new PrivacyReporter();

    public static PrivacyReporter getInstance() {
        return sInstance;
    }

    public void report(String adId) {
        AdInventory.request("mineto", adId, "privacy report");
    }
}
