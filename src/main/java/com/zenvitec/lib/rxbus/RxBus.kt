package com.zenvitec.lib.rxbus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The library's event bus: an event published reaches those registered for its class at the time.
 */
object RxBus {
    private val bus = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun publish(event: Any) = bus.onNext(event)

    @JvmStatic
    fun <T> register(eventType: Class<T>): Observable<T> = bus.ofType(eventType)
}
