package com.zenvitec.buzzad.benefit.core.io

/**
 * A key-value store for the library's state; values of any type are kept and read back by class.
 */
interface DataStore {
    fun <T> get(key: String, type: Class<T>): T?

    fun set(key: String, value: Any?)

    fun delete(key: String)
}
