package com.zenvitec.buzzad.benefit.presentation.notification

import android.content.Context
import android.graphics.Bitmap
import com.zenvitec.buzzad.benefit.core.models.PushRemoteConfigEntry

/**
 * Shows the push notification of a remote config entry (NotificationWorker).
 */
interface NotificationUpdater {
    fun update(context: Context, pushRemoteConfigEntry: PushRemoteConfigEntry, iconBitmap: Bitmap?, pushConfig: PushConfig)
}
