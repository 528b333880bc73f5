package com.zenvitec.buzzad.benefit.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile

/**
 * Tells receivers once the session with the server is open: the auth manager sends the broadcast
 * when it opens one; a receiver registered while the user already has a session is told at once.
 */
class SessionReadyBroadcastManager {
    fun registerSessionReadyBroadcastReceiver(context: Context, receiver: BroadcastReceiver, userProfile: UserProfile) {
        val manager = LocalBroadcastManager.getInstance(context.applicationContext)
        localBroadcastManager = manager
        manager.registerReceiver(receiver, IntentFilter(ACTION_SESSION_READY))
        if (!userProfile.isNotRegistered) {
            receiver.onReceive(context, Intent(ACTION_SESSION_READY))
        }
    }

    fun unregisterSessionReadyBroadcastReceiver(receiver: BroadcastReceiver) {
        localBroadcastManager?.unregisterReceiver(receiver)
    }

    companion object {
        const val ACTION_SESSION_READY = "com.zenvitec.buzzad.benefit.util.ACTION_SESSION_READY"

        private var localBroadcastManager: LocalBroadcastManager? = null

        @JvmStatic
        fun sendSessionReadyBroadcast(context: Context) {
            LocalBroadcastManager.getInstance(context.applicationContext).sendBroadcast(Intent(ACTION_SESSION_READY))
        }
    }
}
