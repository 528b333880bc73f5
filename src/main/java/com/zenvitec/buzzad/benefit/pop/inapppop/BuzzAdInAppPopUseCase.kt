/*
 * Shows a pop inside an activity's own view tree. Each show first clears the earlier pop, then
 * picks a container and adds a new HoverView to it. It builds a PopHoverViewController around that
 * view and starts it. The controller, hover view and container are kept in fields, so hide can
 * later release the controller and detach the view.
 */
package com.zenvitec.buzzad.benefit.pop.inapppop

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.popicon.PopHoverViewController
import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import io.mattcarroll.hover.HoverView

class BuzzAdInAppPopUseCase(private val popConfig: PopConfig, private val popTheme: BuzzAdPopTheme) {

    private var hoverViewController: PopHoverViewController? = null
    private var hoverView: HoverView? = null
    private var container: ViewGroup? = null

    fun hide() {
        hoverViewController?.release()
        removeHoverView()
    }

    fun show(activity: Activity, popParams: PopParams, container: ViewGroup? = null) {
        // Releases an earlier controller and hover view, from the container that holds them, before
        // new ones are created.
        hide()
        // With no container given, the root view above the activity's content view is used, and it
        // is cast to ViewGroup.
        this.container = container ?: activity.findViewById<View>(android.R.id.content).rootView as ViewGroup
        showInAppPop(activity, popParams)
    }

    private fun showInAppPop(activity: Activity, popParams: PopParams) {
        val context = activity.applicationContext
        hoverViewController =
            PopHoverViewController(context, popConfig, popParams, popTheme, true, createHoverView(activity)).apply {
                // The installed interceptor returns true on every call.
                setFeedOpenInterceptor { true }
            }
        hoverViewController?.showPop()
    }

    private fun createHoverView(activity: Activity): HoverView {
        return HoverView.createForView(activity).apply {
            // Adding the view first gives it layout params from the container, which the next
            // block then sets to fill the parent.
            container?.addView(this)
            layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // The large elevation draws the hover view above its siblings in the container.
            elevation = 1000f
            hoverView = this
        }
    }

    private fun removeHoverView() {
        hoverView?.let {
            // Uses the container stored by the previous show, because show calls hide before it
            // replaces the container field.
            container?.removeView(it)
            hoverView = null
        }
    }
}
