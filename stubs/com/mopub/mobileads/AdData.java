/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.mobileads;

import java.util.Map;

/**
 * What MoPub hands a network adapter for one load: the ad unit's server extras.
 */
public class AdData {
    private final Map<String, String> mExtras;

    public AdData(Map<String, String> extras) {
        mExtras = extras;
    }

    public Map<String, String> getExtras() {
        return mExtras;
    }
}
