package com.zenvitec.buzzad.benefit.core.ad

import java.net.URLEncoder

/**
 * Fills the placeholders of a click URL: __campaign_extra__, __campaign_payload__,
 * __package_name__, __unit_device_token__ and __device_id__. A value not given, or empty, leaves
 * its placeholder as it is.
 */
class ClickUrlBuilder(private val url: String) {
    private val values = linkedMapOf<String, String?>()

    fun campaignExtra(campaignExtra: String?) = apply { values[KEY_CAMPAIGN_EXTRA] = campaignExtra }

    fun campaignPayload(campaignPayload: String?) = apply { values[KEY_CAMPAIGN_PAYLOAD] = campaignPayload }

    fun packageName(packageName: String?) = apply { values[KEY_PACKAGE_NAME] = packageName }

    fun unitDeviceToken(unitDeviceToken: String?) = apply { values[KEY_UNIT_DEVICE_TOKEN] = unitDeviceToken }

    fun deviceId(deviceId: Int) = apply { values[KEY_DEVICE_ID] = deviceId.toString() }

    fun build(): String {
        var clickUrl = url
        for ((key, value) in values) {
            if (!value.isNullOrEmpty()) {
                clickUrl = clickUrl.replace(key, URLEncoder.encode(value, "utf-8"))
            }
        }
        return clickUrl
    }

    companion object {
        const val KEY_CAMPAIGN_EXTRA = "__campaign_extra__"
        const val KEY_CAMPAIGN_PAYLOAD = "__campaign_payload__"
        const val KEY_PACKAGE_NAME = "__package_name__"
        const val KEY_UNIT_DEVICE_TOKEN = "__unit_device_token__"
        const val KEY_DEVICE_ID = "__device_id__"
    }
}
