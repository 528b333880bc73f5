package com.zenvitec.lib.rxbus

/**
 * The base of the events the library publishes on its RxBus.
 */
open class RxEvent
