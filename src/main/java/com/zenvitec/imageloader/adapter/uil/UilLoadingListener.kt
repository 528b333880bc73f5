/*
 * Adapts the image loader's loading callbacks to Options.ImageLoaderListener: start and completion
 * are forwarded directly, a failure becomes an Exception, and cancellation is dropped.
 */
package com.zenvitec.imageloader.adapter.uil

import android.graphics.Bitmap
import android.view.View
import com.zenvitec.imageloader.Options
import com.zenvitec.universalimageloader.universalimageloader.core.assist.FailReason
import com.zenvitec.universalimageloader.universalimageloader.core.listener.ImageLoadingListener

class UilLoadingListener(private val listener: Options.ImageLoaderListener) : ImageLoadingListener {

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        listener.onSuccess()
    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {
        listener.onStart()
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        // With no FailReason, onError is not called, so the listener hears nothing for this
        // failure.
        failReason?: return
        // A null cause shows up as the text null after the colon.
        listener.onError(Exception(failReason.type.toString() + ": " + failReason.cause))
    }

    /**
     * After onStart, a cancelled load reaches the listener with neither onSuccess nor onError.
     */
    override fun onLoadingCancelled(imageUri: String?, view: View?) {
    }

}
