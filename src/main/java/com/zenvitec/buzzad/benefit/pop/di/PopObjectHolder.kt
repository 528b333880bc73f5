package com.zenvitec.buzzad.benefit.pop.di

import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * What a pop unit's preload left for its next show: the ad and the article.
 */
class PopObjectHolder {
    class PopObject(val nativeAd: NativeAd?, val nativeArticle: NativeArticle?)

    private val popObjects = HashMap<String, PopObject>()

    operator fun get(unitId: String): PopObject? = popObjects[unitId]

    fun set(unitId: String, nativeAd: NativeAd?, nativeArticle: NativeArticle?) {
        popObjects[unitId] = PopObject(nativeAd, nativeArticle)
    }
}
