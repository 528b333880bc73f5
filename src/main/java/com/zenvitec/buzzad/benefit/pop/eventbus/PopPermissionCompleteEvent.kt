/*
 * RxEvent subclass carrying an isGrant flag that defaults to true.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.lib.rxbus.RxEvent

data class PopPermissionCompleteEvent(val isGrant: Boolean = true): RxEvent()
