package com.zenvitec.buzzad.benefit.presentation.video.data

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzvideo.auth.VideoAuthManager

/**
 * The video player's session is the library's.
 */
class BenefitVideoAuthManager(private val authManager: AuthManager) : VideoAuthManager {
    override fun hasSession(): Boolean = authManager.hasSession()
}
