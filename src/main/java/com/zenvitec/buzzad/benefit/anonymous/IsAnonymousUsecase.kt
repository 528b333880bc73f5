package com.zenvitec.buzzad.benefit.anonymous

/**
 * Whether the user uses the library anonymously (and is shown no rewards).
 */
fun interface IsAnonymousUsecase {
    fun execute(): Boolean
}
