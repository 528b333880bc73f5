/*
 * Starts VideoLandingActivity with only an integer key in the intent, after storing its
 * LandingData in Injections under that key.
 */
package com.zenvitec.buzzvideo.landing

import android.content.Context
import android.content.Intent
import android.util.AndroidRuntimeException
import com.zenvitec.buzzvideo.di.Injections
import com.zenvitec.lib.BuzzLog

object LandingManager {
    const val TAG = "LandingManager"

    const val EXTRA_LANDING_KEY = "EXTRA_LANDING_KEY"

    fun startLandingActivity(context: Context, landingKey: Int, landingData: LandingData) {
        Injections.registerLandingData(landingKey, landingData)

        val intent = Intent(context, VideoLandingActivity::class.java)
        intent.putExtra(EXTRA_LANDING_KEY, landingKey)
        // An AndroidRuntimeException, such as a start from a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK, is only logged, and the registered data stays in the map.
        try {
            context.startActivity(intent)
        } catch (e: AndroidRuntimeException) {
            BuzzLog.d(TAG, e.message.toString())
        }
    }
}
