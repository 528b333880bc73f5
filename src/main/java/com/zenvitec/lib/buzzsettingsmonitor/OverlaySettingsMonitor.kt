package com.zenvitec.lib.buzzsettingsmonitor

import android.app.Activity
import android.provider.Settings

/**
 * Watches the "draw over other apps" setting for an activity that opened the settings screen with
 * the request code: it is done once the permission is granted.
 */
class OverlaySettingsMonitor(
    val activity: Activity,
    val activityClass: Class<out Activity>,
    val requestCode: Int
) {
    fun isGranted(): Boolean = Settings.canDrawOverlays(activity)
}
