package com.zenvitec.buzzad.benefit.presentation.common

import android.os.Build

/**
 * What the device can show: video ads need Android 5.0 (the video player's minimum) or later.
 */
class CompatibilityChecker {
    fun isVideoAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
