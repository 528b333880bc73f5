package co.vellezo.offerwall.utils

import android.graphics.Bitmap
import android.util.LruCache

/**
 * Downloaded images by URL, up to an eighth of the heap.
 */
class LruBitmapCache {
    private val cache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8 / 1024).toInt()) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount / 1024
    }

    operator fun get(url: String?): Bitmap? = url?.let { cache.get(it) }

    fun put(url: String?, bitmap: Bitmap) {
        url?.let { cache.put(it, bitmap) }
    }
}
