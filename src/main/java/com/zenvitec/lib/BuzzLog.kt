package com.zenvitec.lib

import android.util.Log

/**
 * The library's log: every message goes to android.util.Log under the caller's tag.
 */
object BuzzLog {
    @JvmStatic
    @JvmOverloads
    fun d(tag: String, message: String, throwable: Throwable? = null) {
        Log.d(tag, message, throwable)
    }

    @JvmStatic
    fun d(tag: String, throwable: Throwable) {
        Log.d(tag, throwable.message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, message: String, throwable: Throwable? = null) {
        Log.i(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic
    fun e(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }
}
