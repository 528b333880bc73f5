package com.zenvitec.buzzvideo.auth

/**
 * For hosts without sessions: every request may be sent.
 */
class DefaultVideoAuthManager : VideoAuthManager {
    override fun hasSession(): Boolean = true
}
