package com.zenvitec.adnadloader

import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader

/**
 * A native ad loaded through an ad network's SDK: render puts it into the binder's views and
 * reports its clicks to the binder's listener.
 */
interface SdkRenderer {
    fun render(viewBinder: AdnViewBinder, imageLoader: BuzzImageLoader)
    fun destroy()
}
