/*
 * Builds the string parameter map for a push-related remote request from device, app and
 * user-profile data. It uses the Context-based ParamsBuilder.
 */
package com.zenvitec.buzzad.benefit.presentation.notification.data.source.remote

import android.content.Context
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.network.ParamsBuilder

internal class PushParams(
    val context: Context,
    val appId: String,
    val userProfile: UserProfile
) {
    /**
     * Keys added without a value are left to ParamsBuilder to fill. AppId comes from this
     * instance, and Types is a fixed JSON string with empty NATIVE and VIDEO lists.
     */
    fun toMap(): Map<String, String> {
        return ParamsBuilder(context)
            .add(ParamsBuilder.Key.OsVersion)
            .add(ParamsBuilder.Key.UserAgent)
            .add(ParamsBuilder.Key.AppId, appId)
            .add(ParamsBuilder.Key.SdkVersion)
            .add(ParamsBuilder.Key.AppVersionCode)
            .add(ParamsBuilder.Key.AppVersionName)
            .add(ParamsBuilder.Key.Locale)
            .add(ParamsBuilder.Key.TimeZone)
            .add(ParamsBuilder.Key.DeviceName)
            .add(ParamsBuilder.Key.Types, "{\"NATIVE\":[],\"VIDEO\":[]}")
            .userProfile(userProfile)
            .compact()
            .build()
    }
}
