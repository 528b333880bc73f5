package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper

/**
 * Opens a settings screen for a result and, while it is open (at most a minute), brings the
 * monitor's activity back to the front as soon as the setting is granted.
 */
class SettingsMonitorManager {
    private val handler = Handler(Looper.getMainLooper())

    fun openSettingsActivity(monitor: OverlaySettingsMonitor, activity: Activity, intent: Intent) {
        activity.startActivityForResult(intent, monitor.requestCode)
        check(monitor, System.currentTimeMillis() + TIMEOUT_MILLIS)
    }

    private fun check(monitor: OverlaySettingsMonitor, until: Long) {
        handler.postDelayed({
            if (monitor.isGranted()) {
                monitor.activity.startActivity(Intent(monitor.activity, monitor.activityClass)
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            } else if (System.currentTimeMillis() < until && !monitor.activity.isDestroyed) {
                check(monitor, until)
            }
        }, INTERVAL_MILLIS)
    }

    private companion object {
        const val INTERVAL_MILLIS = 1000L
        const val TIMEOUT_MILLIS = 60_000L
    }
}
