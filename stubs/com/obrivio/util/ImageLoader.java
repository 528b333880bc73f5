/* Stand-in for the Obrivio ad SDK (a vendor jar, not served): only the members the app calls. */
package com.obrivio.util;

import android.content.Context;
import android.widget.ImageView;

import server.adnetworks.AdInventory;

/**
 * Loads an image URL into a view.
 */
public class ImageLoader {
    private String mUrl;
    private ImageView mView;

    public interface Listener {
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader listener(Listener listener) {
        return this;
    }

    public ImageLoader url(String url) {
        mUrl = url;
        return this;
    }

    public ImageLoader into(ImageView view) {
        mView = view;
        return this;
    }

    public void start() {
        AdInventory.showImage(mView, mUrl);
    }
}
