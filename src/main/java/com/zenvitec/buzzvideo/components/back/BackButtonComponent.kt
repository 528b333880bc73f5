package com.zenvitec.buzzvideo.components.back

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.view.ViewCompat
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.ScreenAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

/**
 * The back arrow of the landing overlay screen; hidden elsewhere.
 */
class BackButtonComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) :
    UiComponent, StoreSubscriber<T> {
    private val button = ImageButton(container.context).apply {
        id = ViewCompat.generateViewId()
        setImageResource(android.R.drawable.ic_menu_revert)
        visibility = View.GONE
        setOnClickListener { view -> (view.context as? Activity)?.let { store.dispatch(ScreenAction.ClickBackBtn(it)) } }
    }

    init {
        container.addView(button)
    }

    override val containerId: Int
        get() = button.id

    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    override fun newState(state: T) {
        button.visibility = if (state.buzzVideoState().landingState.isLandedToVideoOverlay) View.VISIBLE else View.GONE
    }
}
