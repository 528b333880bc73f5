package com.talralin.ads.nativeads.util;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class NativeImageUtil {
    private static Picasso sPicasso;

    /**
     * Shows the image of the URL in the view once it is fetched; nothing for a missing view or URL.
     */
    public static void loadImage(String url, ImageView imageView) {
        if (imageView != null && !TextUtils.isEmpty(url)) {
            synchronized (NativeImageUtil.class) {
                if (sPicasso == null) {
                    sPicasso = new Picasso.Builder(imageView.getContext().getApplicationContext()).build();
                }
            }
            sPicasso.load(url).into(imageView);
        }
    }
}
