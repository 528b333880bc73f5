/*
 * RxEvent subclass wrapping one PopParams value, compared by that value alone.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.buzzad.benefit.pop.preview.domain.model.PopParams
import com.zenvitec.lib.rxbus.RxEvent

data class PopControlServiceShowPop(
    val popParams: PopParams
): RxEvent()
