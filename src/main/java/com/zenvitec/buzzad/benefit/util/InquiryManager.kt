package com.zenvitec.buzzad.benefit.util

import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings

/**
 * Opens the inquiry page of the inquiry server for a unit and the session's user, through the
 * library's launcher.
 */
object InquiryManager {
    @JvmStatic
    fun showInquiryPage(context: Context, unitId: String) {
        val base = BuzzAdBenefitBase.getInstance()
        val uri = Uri.parse(ServerUrlSettings.get(ServerDomain.INQUIRY).url).buildUpon()
            .appendQueryParameter("app_id", base.core.appId)
            .appendQueryParameter("unit_id", unitId)
            .appendQueryParameter("user_device_id", base.core.userProfile.userDeviceId.toString())
            .build()
        base.launcher.launch(context, LaunchInfo.Builder(uri).unitId(unitId).build())
    }
}
