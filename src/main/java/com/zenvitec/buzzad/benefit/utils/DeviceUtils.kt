/*
 * Reports whether the given resources' current configuration is in portrait orientation.
 */
package com.zenvitec.buzzad.benefit.utils

import android.content.res.Configuration
import android.content.res.Resources

object DeviceUtils {
    @JvmStatic
    fun isScreenOrientationPortrait(resources: Resources): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
