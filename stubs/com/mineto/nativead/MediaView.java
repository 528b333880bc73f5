/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import server.adnetworks.AdInventory;

/**
 * The view a native ad's main image shows in.
 */
public class MediaView extends FrameLayout {
    private final ImageView mImageView;

    public MediaView(Context context) {
        super(context);
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void show(String imageUrl) {
        AdInventory.showImage(mImageView, imageUrl);
    }
}
