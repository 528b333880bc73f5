package com.zenvitec.buzzvideo

import android.view.ViewGroup
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.Middleware
import com.zenvitec.buzzvideo.redux.Store

/**
 * Replaces the default overlay of the video view; its middleware joins the store's.
 */
interface CustomOverlayProvider<T : BuzzVideoAppStateContainer> {
    fun provideComponent(container: ViewGroup, store: Store<T>): UiComponent?
    fun provideMiddleware(): Middleware<T>?
}
