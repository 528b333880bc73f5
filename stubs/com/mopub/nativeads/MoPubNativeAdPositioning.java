/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

/**
 * Where a list places its ads: at positions the app gives, or that the ad server gives.
 */
public class MoPubNativeAdPositioning {
    public static class MoPubClientPositioning extends MoPubNativeAdPositioning {
    }

    public static class MoPubServerPositioning extends MoPubNativeAdPositioning {
    }
}
