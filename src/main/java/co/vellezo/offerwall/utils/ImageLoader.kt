/*
 * Loads images from URLs into ImageViews through an in-memory LRU cache keyed by URL. On a hit the
 * cached bitmap is posted to the main thread at once. On a miss the view is cleared and tagged
 * with the URL, and the image is downloaded asynchronously with OkHttp, decoded, cached and posted
 * back. The tag ties each view to its latest requested URL.
 */
package co.vellezo.offerwall.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal object ImageLoader {

    /**
     * One cache is shared by every call, because this is an object.
     */
    private var cache = LruBitmapCache()

    @Throws(Exception::class)
    fun downloadFileAsync(context: Context, downloadUrl: String?, view: ImageView) {

        var response: Bitmap? = cache[downloadUrl]

        if (response != null) {
            // The tag is set on a hit too, so a still-pending download for an earlier URL cannot
            // replace this image.
            view.tag = downloadUrl
            Handler(Looper.getMainLooper()).post { view.setImageBitmap(response) }
            return
        }

        // Clears the old image while the download runs.
        view.setImageDrawable(null)
        view.tag = downloadUrl

        val request = Request.Builder()
                .url(downloadUrl)
                .build()

        OkHttpClient().newCall(request).enqueue(object : Callback {
            // On failure the view stays empty.
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
            }

            override fun onResponse(call: Call, result: Response) {
                // With no body the view stays empty and nothing is cached.
                val body = result.body() ?: return
                // decodeStream yields null for data it cannot decode; then nothing is cached.
                response = body.use { BitmapFactory.decodeStream(it.byteStream()) }
                response?.let { cache.put(downloadUrl, it) }
                Handler(Looper.getMainLooper()).post {
                    // The view may have been reused for another url meanwhile
                    if (view.tag == downloadUrl) {
                        view.setImageBitmap(response)
                    }
                }
            }
        })
    }
}
