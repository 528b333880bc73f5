package co.vellezo.offerwall.utils

import android.util.Log

/**
 * The SDK's log: printf-style messages under one tag, each level switched on its own; with trace on,
 * a message names the method that logged it.
 */
object VellezoLogger {
    private const val TAG = "Vellezo"
    private var useInfoLog = false
    private var useTraceLog = false
    private var useWarnLog = false
    private var useErrorLog = false

    fun setUseInfoLog(use: Boolean) { useInfoLog = use }
    fun setUseTraceLog(use: Boolean) { useTraceLog = use }
    fun setUseWarnLog(use: Boolean) { useWarnLog = use }
    fun setUseErrorLog(use: Boolean) { useErrorLog = use }

    fun i(message: String?, vararg args: Any?) {
        if (useInfoLog) Log.i(TAG, format(message, args))
    }

    fun w(message: String) {
        if (useWarnLog) Log.w(TAG, format(message, emptyArray()))
    }

    fun e(message: String?, vararg args: Any?) {
        if (useErrorLog) Log.e(TAG, format(message, args))
    }

    private fun format(message: String?, args: Array<out Any?>): String {
        val text = if (args.isEmpty()) message.toString() else String.format(message.toString(), *args)
        if (!useTraceLog) return text
        // [0] is format, [1] the level method, [2] its caller
        val caller = Throwable().stackTrace.getOrNull(2) ?: return text
        return "${caller.className.substringAfterLast('.')}.${caller.methodName}: $text"
    }
}
