/*
 * Abstract navigator: subclasses implement open(context) and a nullable unit id, and callers can
 * set entryPoint.
 */
package com.zenvitec.buzzad.benefit.presentation.navigation

import android.content.Context

abstract class BuzzAdNavigator {
    abstract fun open(context: Context)

    abstract fun getUnitId(): String?

    var entryPoint: EntryPoint? = null
}
