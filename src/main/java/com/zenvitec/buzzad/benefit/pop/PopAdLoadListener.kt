package com.zenvitec.buzzad.benefit.pop

/**
 * Told when the pop's preload is over, whether it loaded anything or not.
 */
fun interface PopAdLoadListener {
    fun onComplete()
}
