package com.zenvitec.buzzad.benefit.presentation.common

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the view starts or stops showing at least the given share of its (scaled) area on
 * the screen; checked before each draw while the view is attached.
 */
class VisibilityTracker @JvmOverloads constructor(
    private val view: View,
    private val minVisibleRatio: Float,
    private var scaleX: Float = 1f,
    private var scaleY: Float = 1f
) {
    var isVisible = false
        private set

    private val listeners = mutableListOf<(Boolean) -> Unit>()
    private val rect = Rect()
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        update()
        true
    }
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            setVisible(false)
        }
    }

    init {
        view.addOnAttachStateChangeListener(attachListener)
        if (view.isAttachedToWindow) {
            view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }
    }

    fun addOnVisibilityChangeListener(listener: (Boolean) -> Unit) {
        listeners.add(listener)
    }

    fun updateScale(scaleX: Float, scaleY: Float) {
        this.scaleX = scaleX
        this.scaleY = scaleY
    }

    fun destroy() {
        view.removeOnAttachStateChangeListener(attachListener)
        view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        listeners.clear()
    }

    private fun update() {
        val area = view.width * scaleX * view.height * scaleY
        val visible = area > 0 && view.isShown && view.getGlobalVisibleRect(rect) &&
            rect.width().toFloat() * rect.height() >= area * minVisibleRatio
        setVisible(visible)
    }

    private fun setVisible(visible: Boolean) {
        if (visible != isVisible) {
            isVisible = visible
            listeners.toList().forEach { it(visible) }
        }
    }
}
