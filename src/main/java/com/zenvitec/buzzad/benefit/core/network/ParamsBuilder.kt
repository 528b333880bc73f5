package com.zenvitec.buzzad.benefit.core.network

import android.content.Context
import android.os.Build
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import java.util.Locale
import java.util.TimeZone

/**
 * The query parameters of a request to the library's servers: each key is given its value, or the
 * device's and app's own when none is given.
 */
class ParamsBuilder(private val context: Context) {
    enum class Key(val param: String) {
        OsVersion("os_version"),
        UserAgent("user_agent"),
        AppId("app_id"),
        SdkVersion("sdk_version"),
        AppVersionCode("app_version_code"),
        AppVersionName("app_version_name"),
        Locale("locale"),
        TimeZone("timezone"),
        DeviceName("device_name"),
        Types("types")
    }

    private val params = LinkedHashMap<String, String?>()

    fun add(key: Key, value: String? = null) = apply { params[key.param] = value ?: deviceValue(key) }

    fun userProfile(userProfile: UserProfile) = apply {
        params["user_id"] = userProfile.userId
        params["ad_id"] = userProfile.adId
        params["user_device_id"] = userProfile.userDeviceId.takeIf { it != 0 }?.toString()
        params["gender"] = userProfile.gender?.name
        params["birth_year"] = userProfile.birthYear?.toString()
    }

    /**
     * Leaves out the parameters that have no value.
     */
    fun compact() = apply { params.values.removeAll { it.isNullOrEmpty() } }

    fun build(): Map<String, String> = params.mapValues { it.value.orEmpty() }

    private fun deviceValue(key: Key): String? {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return when (key) {
            Key.OsVersion -> Build.VERSION.SDK_INT.toString()
            Key.UserAgent -> System.getProperty("http.agent")
            Key.SdkVersion -> "3.5.13"
            Key.AppVersionCode -> packageInfo.versionCode.toString()
            Key.AppVersionName -> packageInfo.versionName
            Key.Locale -> Locale.getDefault().toString()
            Key.TimeZone -> TimeZone.getDefault().id
            Key.DeviceName -> Build.MODEL
            else -> null
        }
    }
}
