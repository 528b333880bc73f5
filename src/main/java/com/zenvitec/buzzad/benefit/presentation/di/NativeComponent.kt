package com.zenvitec.buzzad.benefit.presentation.di

import com.zenvitec.buzzad.benefit.presentation.media.TickerView
import dagger.BindsInstance
import dagger.Subcomponent

/**
 * The graph of one native unit's views.
 */
@Subcomponent
interface NativeComponent {
    fun inject(tickerView: TickerView)

    @Subcomponent.Factory
    interface Factory {
        fun create(@BindsInstance @NativeUnitId unitId: String): NativeComponent
    }
}
