package com.zenvitec.buzzad.benefit.core.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The host app's name and the app key it declares in its manifest.
 */
object AppUtils {
    /** The meta-data a host app may give its app key in. */
    const val META_DATA_APP_KEY = "com.zenvitec.buzzad.benefit.APP_KEY"

    @JvmStatic
    fun getAppKeyFromManifest(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(META_DATA_APP_KEY)?.toString()

    @JvmStatic
    fun getApplicationName(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
