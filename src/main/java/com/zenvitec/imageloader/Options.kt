package com.zenvitec.imageloader

/**
 * Options of one image load.
 */
class Options {
    /**
     * Told when a load starts, succeeds or fails.
     */
    interface ImageLoaderListener {
        fun onStart()

        fun onSuccess()

        fun onError(exception: Exception)
    }
}
