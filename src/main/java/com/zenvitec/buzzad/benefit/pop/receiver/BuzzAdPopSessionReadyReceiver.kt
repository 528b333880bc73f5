/*
 * Waits for the session-ready broadcast and then starts PopRemoteConfig with the app id, this unit
 * id and the current auth token. Nothing listens until register is called. The inner receiver
 * unregisters itself after its first broadcast, so each registration triggers at most one config
 * initialisation.
 */
package com.zenvitec.buzzad.benefit.pop.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig
import com.zenvitec.buzzad.benefit.util.SessionReadyBroadcastManager
import com.zenvitec.lib.BuzzLog

class BuzzAdPopSessionReadyReceiver(
    val context: Context,
    val unitId: String,
    val userProfile: UserProfile
) {
    val TAG = "PopSessionReadyReceiver"

    private val sessionReadyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            BuzzLog.d(TAG, "Session is Ready. initPopRemoteConfig.")
            // Config init runs before unregistering, and it runs whether or not the token turns
            // out to be present.
            initPopRemoteConfig()
            SessionReadyBroadcastManager().unregisterSessionReadyBroadcastReceiver(this)
        }
    }

    private fun initPopRemoteConfig() {
        val authToken = BuzzAdBenefitBase.getInstance().core.authManager.authToken
        // If there is still no token when the broadcast arrives, the config is not initialised and
        // the failure is only logged.
        if (authToken != null) {
            BuzzLog.d(TAG, "initPopRemoteConfig: session is ready. Updating popRemoteConfig requested.")
            PopRemoteConfig.getInstance().init(
                context,
                BuzzAdBenefitBase.getInstance().core.appId,
                unitId,
                authToken
            )
        } else {
            BuzzLog.e(TAG, "Session is not ready.")
        }
    }

    fun register() {
        SessionReadyBroadcastManager().registerSessionReadyBroadcastReceiver(context, sessionReadyReceiver, userProfile)
    }
}
