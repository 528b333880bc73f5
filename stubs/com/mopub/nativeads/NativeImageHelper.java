/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.content.Context;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * Downloads an ad's images before it counts as loaded, and shows an image in a view.
 */
public class NativeImageHelper {
    public interface ImageListener {
        void onImagesCached();

        void onImagesFailedToCache(NativeErrorCode errorCode);
    }

    public static void preCacheImages(Context context, List<String> imageUrls, ImageListener listener) {
        List<String> urls = new ArrayList<>(imageUrls);
        new Thread(() -> {
            try {
                for (String url : urls) {
                    if (url != null && !url.isEmpty()) {
                        AdInventory.download(url);
                    }
                }
                AdInventory.post(listener::onImagesCached);
            } catch (IOException e) {
                AdInventory.post(() -> listener.onImagesFailedToCache(NativeErrorCode.IMAGE_DOWNLOAD_FAILURE));
            }
        }).start();
    }

    public static void loadImageView(String url, ImageView imageView) {
        AdInventory.showImage(imageView, url);
    }
}
