/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.common;

/**
 * The reward an ad gives for a completed video.
 */
public class MoPubReward {
    private final String mLabel;
    private final int mAmount;

    private MoPubReward(String label, int amount) {
        mLabel = label;
        mAmount = amount;
    }

    public static MoPubReward success(String label, int amount) {
        return new MoPubReward(label, amount);
    }
}
