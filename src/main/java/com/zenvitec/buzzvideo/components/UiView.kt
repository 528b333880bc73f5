package com.zenvitec.buzzvideo.components

import android.view.ViewGroup

/**
 * A view that a component adds to the container and shows or hides.
 */
abstract class UiView(val container: ViewGroup) {
    abstract val containerId: Int
    abstract fun show()
    abstract fun hide()
}
