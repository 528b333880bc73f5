/* Stand-in for Google Mobile Ads (not served here): only the members the app calls. */
package com.google.android.gms.ads;

/**
 * The ad's main media: here its image.
 */
public class MediaContent {
    private final String mImageUrl;

    public MediaContent(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
