package com.zenvitec.buzzvideo.auth

/**
 * Whether the user has a session with the ad server, which clicks and rewards need.
 */
interface VideoAuthManager {
    fun hasSession(): Boolean
}
