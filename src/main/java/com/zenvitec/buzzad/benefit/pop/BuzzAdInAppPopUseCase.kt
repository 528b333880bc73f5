/*
 * Shows a pop as a HoverView inside an activity's own view hierarchy and removes it again. show
 * first records the parent container and then, if there is no controller yet, builds one
 * PopHoverViewController with a new HoverView added to that container. Later show calls reuse that
 * controller. hide releases the controller and removes the view, so the next show rebuilds both.
 * The container must be set before createHoverView runs, which is why show assigns it first.
 */
package com.zenvitec.buzzad.benefit.pop

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.domain.model.PopParams
import com.zenvitec.buzzad.benefit.presentation.feed.container.FeedContainerType
import io.mattcarroll.hover.HoverView
import javax.inject.Inject

internal class BuzzAdInAppPopUseCase @Inject constructor(
        @PopUnitId private val unitId: String
) {

    /**
     * Created together with hoverView in showPop and cleared in hide.
     */
    private var popController: PopHoverViewController? = null
    private var hoverView: HoverView? = null

    /**
     * Parent that receives the hover view; removeHoverView removes it from the same field.
     */
    private var container: ViewGroup? = null

    /**
     * The controller and its hover view are created when none exists and reused until hide.
     */
    private fun showPop(activity: Activity, popParams: PopParams) {
        if (popController == null) {
            // The controller gets the application context, while the hover view is built from the
            // activity.
            val applicationContext = activity.applicationContext
            popController = PopHoverViewController(
                    applicationContext,
                    unitId,
                    popParams,
                    true,
                    createHoverView(activity)
            ).also {
                // Every feed-open request from the pop is run with the FullScreen container type.
                it.setFeedOpenInterceptor { feedOpenTask: (FeedContainerType) -> Unit ->
                    feedOpenTask.invoke(FeedContainerType.FullScreen)
                }
            }
        }

        // Called on every show, for both new and reused controllers.
        popController?.showPop()
    }

    fun hide() {
        popController?.release()
        popController = null

        removeHoverView()
    }

    /**
     * @param container The parent view of HoverView; the activity's root view when null.
     */
    fun show(activity: Activity, popParams: PopParams, container: ViewGroup? = null) {
        // When no container is given, the root of the content view's hierarchy is used.
        this.container = container ?: activity.findViewById<View>(android.R.id.content).getRootView() as ViewGroup

        showPop(activity, popParams)
    }

    private fun createHoverView(activity: Activity): HoverView {
        return HoverView.createForView(activity).also { view ->
            container?.addView(view)
            // addView gives the view default layout params, which are then widened to fill the
            // container.
            view.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A high elevation draws the pop above its siblings; elevation exists only from
                // API 21.
                view.elevation = 1000f
            }

            hoverView = view
        }
    }

    private fun removeHoverView() {
        // A local copy allows a smart cast of the mutable field.
        val hoverView = this.hoverView
        if (hoverView != null) {
            container?.removeView(hoverView)

            this.hoverView = null
        }
    }
}
