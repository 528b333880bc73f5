package com.zenvitec.buzzad.benefit.pop.feedutility

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * Makes the view at the bottom of the pop's feed screen; a host may give its own class (with a
 * constructor that takes the Context).
 */
abstract class PopUtilityLayoutHandler(protected val context: Context) {
    abstract fun onCreateView(parent: ViewGroup): View
}

/**
 * The pop feed screen's default bottom: nothing.
 */
class DefaultPopUtilityLayoutHandler(context: Context) : PopUtilityLayoutHandler(context) {
    override fun onCreateView(parent: ViewGroup): View = View(context).apply { layoutParams = ViewGroup.LayoutParams(0, 0) }
}

class PopUtilityLayoutHandlerFactory(private val context: Context) {
    fun create(handlerClass: Class<*>): PopUtilityLayoutHandler =
        handlerClass.getConstructor(Context::class.java).newInstance(context) as PopUtilityLayoutHandler
}
