/* Stand-in for the legacy Google AdMob SDK 6.x (not served): only the members the app calls. */
package com.google.ads;

/**
 * A banner size in dp.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize IAB_BANNER = new AdSize(468, 60);
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90);
    public static final AdSize IAB_MRECT = new AdSize(300, 250);
    public static final AdSize IAB_WIDE_SKYSCRAPER = new AdSize(160, 600);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * The largest of the options that fits in this size, or null.
     */
    public AdSize findBestSize(AdSize... options) {
        AdSize best = null;
        for (AdSize option : options) {
            if (option.mWidth <= mWidth && option.mHeight <= mHeight
                    && (best == null || option.mWidth * option.mHeight > best.mWidth * best.mHeight)) {
                best = option;
            }
        }
        return best;
    }
}
