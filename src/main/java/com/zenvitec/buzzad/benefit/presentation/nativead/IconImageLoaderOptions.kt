package com.zenvitec.buzzad.benefit.presentation.nativead

import android.view.View
import android.widget.ImageView
import com.zenvitec.imageloader.Options

/**
 * Hides an ad's icon view when its image can't be loaded.
 */
class IconImageLoaderOptions(private val imageView: ImageView) : Options.ImageLoaderListener {
    override fun onStart() {
    }

    override fun onSuccess() {
        imageView.visibility = View.VISIBLE
    }

    override fun onError(exception: Exception) {
        imageView.visibility = View.GONE
    }
}
