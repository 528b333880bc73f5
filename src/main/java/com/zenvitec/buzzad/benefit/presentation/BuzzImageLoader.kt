package com.zenvitec.buzzad.benefit.presentation

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.zenvitec.imageloader.Options

/**
 * Loads an image into a view and reports to the options' listener.
 */
class BuzzImageLoader(private val context: Context) {
    fun displayImage(uri: String?, imageView: ImageView, options: Options? = null) {
        val listener = options?.imageLoaderListener
        if (uri.isNullOrEmpty()) {
            imageView.setImageDrawable(null)
            listener?.onError(IllegalArgumentException("No image uri"))
            return
        }
        listener?.onStart()
        picasso(context).load(uri).into(imageView, object : Callback {
            override fun onSuccess() {
                listener?.onSuccess()
            }

            override fun onError(e: Exception) {
                listener?.onError(e)
            }
        })
    }

    companion object {
        // One loader for all images: each Picasso instance keeps its threads and cache for good.
        private var sharedPicasso: Picasso? = null

        internal fun picasso(context: Context): Picasso =
            sharedPicasso ?: Picasso.Builder(context.applicationContext).build().also { sharedPicasso = it }
    }
}
