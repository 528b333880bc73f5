/*
 * RxEvent subclass carrying an isStarted flag that defaults to true.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

data class PopControlServiceOnStartCommandEvent(val isStarted: Boolean = true): RxEvent()
