package com.zenvitec.buzzad.benefit.pop.eventbus

import io.reactivex.Observable

/**
 * The pop's event bus, on the library's bus: an event published reaches those listening for its
 * class at the time.
 */
object RxBus {
    fun publish(event: Any) = com.zenvitec.lib.rxbus.RxBus.publish(event)

    fun <T> listen(eventType: Class<T>): Observable<T> = com.zenvitec.lib.rxbus.RxBus.register(eventType)
}
