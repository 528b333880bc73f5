package com.zenvitec.buzzad.benefit.pop.di

/**
 * The pop's objects that live as long as the app.
 */
object Injection {
    private val popObjectHolder = PopObjectHolder()

    @JvmStatic
    fun getPopObjectsHolder() = popObjectHolder
}
