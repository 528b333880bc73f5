/*
 * Inflates the call-to-action layout shown while the video plays and turns taps on its button and
 * ad-choice icon into store actions. It joins the store through registerStore and leaves it
 * through releaseStore, and its newState leaves the views unchanged.
 */
package com.zenvitec.buzzvideo.components.cta

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

class CallToActionOnProgressComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) :
    UiComponent, StoreSubscriber<T> {

    private val layout: ConstraintLayout = LayoutInflater.from(container.context)
        .inflate(R.layout.bz_video_call_to_action_on_progress, container, false) as ConstraintLayout
    private val callToActionButton: Button = layout.findViewById(R.id.callToAction)
    private val adChoiceView: ImageView = layout.findViewById(R.id.adchoice)

    /**
     * Read from the inflated layout on each access, so a parent can use it as the constraint
     * target for this component.
     */
    override val containerId: Int
        get() = layout.id

    init {
        container.addView(layout)
        // The outer container is captured so the dispatched action carries its context rather than
        // the clicked view.
        callToActionButton.setOnClickListener { onCallToActionClicked(container, it) }
        adChoiceView.setOnClickListener { onAdChoiceClicked(it) }
    }

    override fun newState(state: T) {
    }

    private fun onCallToActionClicked(container: ViewGroup, view: View) {
        store.dispatch(ScreenAction.ClickCallToActionOnProgress(container.context))
    }

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    private fun onAdChoiceClicked(view: View) {
        store.dispatch(ScreenAction.ClickAdChoiceOnProgress)
    }
}
