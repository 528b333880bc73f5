/* Stand-in for AppLovinUtils of the AppLovin mediation adapter (not served): only the members the app calls. */
package com.applovin.mediation;

public class AppLovinUtils {
    /**
     * Whether the ad requests are marked as for a child; nothing here marks them.
     */
    public static boolean isChildUser() {
        return false;
    }
}
