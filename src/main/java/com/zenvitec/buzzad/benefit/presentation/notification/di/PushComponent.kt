package com.zenvitec.buzzad.benefit.presentation.notification.di

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.notification.BuzzAdPush
import dagger.Subcomponent

/**
 * The graph of the push: the app's id and context, its PushConfig, the privacy consent and the
 * launch activity observer.
 */
@Subcomponent
interface PushComponent {
    fun inject(buzzAdPush: BuzzAdPush)

    fun context(): Context

    @Subcomponent.Factory
    interface Factory {
        fun create(): PushComponent
    }
}
