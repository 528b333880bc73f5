package com.zenvitec.buzzvideo.redux

/**
 * The rest of the chain after a middleware: the next middleware, or the reducer.
 */
fun interface DispatchFunction {
    fun dispatch(action: Action)
}
