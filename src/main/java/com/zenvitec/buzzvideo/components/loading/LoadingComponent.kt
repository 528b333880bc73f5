package com.zenvitec.buzzvideo.components.loading

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

/**
 * A spinner in the middle of the video while the player loads.
 */
class LoadingComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) :
    UiComponent, StoreSubscriber<T> {
    private val frame = FrameLayout(container.context).apply { id = ViewCompat.generateViewId() }
    private val progressBar = ProgressBar(container.context).apply { visibility = View.GONE }

    init {
        frame.addView(progressBar, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        container.addView(frame)
    }

    override val containerId: Int
        get() = frame.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        progressBar.visibility = if (state.buzzVideoState().videoState.isLoading) View.VISIBLE else View.GONE
    }
}
