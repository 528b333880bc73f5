package com.zenvitec.buzzvideo.redux

/**
 * Anything dispatched to a Store: passed through its middlewares, then reduced into its state.
 */
interface Action
