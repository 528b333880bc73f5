package com.zenvitec.buzzvideo.components.surface

import android.view.TextureView
import android.view.ViewGroup
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Store

/**
 * The surface the player draws into; it fills the container.
 */
class VideoSurfaceComponent<T : BuzzVideoAppStateContainer>(
    container: ViewGroup,
    private val textureView: TextureView,
    private val store: Store<T>
) : UiComponent {
    init {
        (textureView.parent as? ViewGroup)?.removeView(textureView)
        container.addView(textureView, ViewGroup.LayoutParams(0, 0))
    }

    override val containerId: Int
        get() = textureView.id

    override fun registerStore() {
    }

    override fun releaseStore() {
    }
}
