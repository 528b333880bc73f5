package com.zenvitec.imageloader

/**
 * Options of one image load.
 */
class Options {
    var imageLoaderListener: ImageLoaderListener? = null

    /**
     * Told when a load starts, succeeds or fails.
     */
    interface ImageLoaderListener {
        fun onStart()

        fun onSuccess()

        fun onError(exception: Exception)
    }
}
