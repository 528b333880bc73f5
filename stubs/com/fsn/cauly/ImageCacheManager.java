/* Stand-in for the Cauly ad SDK (a vendor jar, not served): only the members the app calls. */
package com.fsn.cauly;

import android.content.Context;
import android.widget.ImageView;

import server.adnetworks.AdInventory;

public class ImageCacheManager {
    private static final ImageCacheManager sInstance = new ImageCacheManager();

    public static ImageCacheManager getInstance(Context context) {
        return sInstance;
    }

    public void setImageBitmap(String url, ImageView view) {
        AdInventory.showImage(view, url);
    }
}
