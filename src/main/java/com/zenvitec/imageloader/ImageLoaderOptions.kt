package com.zenvitec.imageloader

/**
 * Options that report the load to the given listener.
 */
fun imageLoaderOptions(imageLoaderListener: Options.ImageLoaderListener? = null): Options =
    Options().apply { this.imageLoaderListener = imageLoaderListener }
