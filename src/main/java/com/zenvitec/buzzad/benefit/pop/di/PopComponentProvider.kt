package com.zenvitec.buzzad.benefit.pop.di

import android.content.Context

/**
 * Hands out the pop's component of a pop unit (registered in Injection.providerMap as
 * "BuzzAdBenefit-pop").
 */
interface PopComponentProvider {
    fun getPopComponent(context: Context, unitId: String): PopComponent
}
