/*
 * RxEvent subclass carrying one PopIconState value as its state.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

data class PopControlServicePopIconState(val state: PopIconState): RxEvent()
