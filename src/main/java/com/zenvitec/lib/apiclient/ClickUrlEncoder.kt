/*
 * Fills placeholder tokens in a campaign click URL with reward amounts, the current hour slot,
 * URL-encoded user, payload, extra and session values, and an MD5 check value. encode reads
 * identifying query parameters from the raw URL itself, joins them with the slot and rewards into
 * a colon-separated string and hashes it, so the check ties those values together. Any throwable
 * during encoding makes encode return the raw URL unchanged.
 */
package com.zenvitec.lib.apiclient

import android.net.Uri
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

class ClickUrlEncoder constructor(private val gson: Gson) {

    private fun getSlotTime(offset: Int): Int {
        // Truncates epoch time to whole hours, adds offset hours, then scales back to seconds;
        // e.g. 7,205 s with offset 0 gives 2 hours, returned as 7,200.
        return (System.currentTimeMillis() / 1000 / 3600 + offset).toInt() * 3600
    }

    private fun md5(s: String): String {
        try {
            val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray())
            val bigInt = BigInteger(1, digest)
            // The width is twice the digest length (32 for MD5), so zero-padding keeps leading
            // zero bytes that BigInteger would drop.
            return String.format(Locale.US, "%0" + (digest.size shl 1) + "x", bigInt)
        } catch (e: NoSuchAlgorithmException) {
        }

        return ""
    }

    /**
     * @suppress Replaces oldValue string with {@code newValue} only if {@code newValue} is not empty
     */
    private fun replaceIfNotEmpty(str: String, oldValue: String, newValue: String, ignoreCase: Boolean = false): String {
        return if (newValue.isNotEmpty()) str.replace(oldValue, newValue, ignoreCase) else str
    }

    private fun urlEncode(url: String): String {
        return try {
            // Form encoding: spaces become + and characters such as braces become percent escapes.
            URLEncoder.encode(url, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    fun encode(rawClickUrl: String, baseReward: Int, reward: Int, userId: String, campaignExtra: Map<String, String>, campaignPayload: String, sessionId: String): String {
        try {
            val slot = getSlotTime(0)

            var clickUrl = rawClickUrl
            val uri = Uri.parse(rawClickUrl)
            val deviceId = uri.getQueryParameter("device_id")
            val ifa = uri.getQueryParameter("ifa")
            val unitId = uri.getQueryParameter("unit_id")
            val campaignId = uri.getQueryParameter("campaign_id")
            val campaignType = uri.getQueryParameter("campaign_type")
            val campaignName = uri.getQueryParameter("campaign_name")
            val campaignOwnerId = uri.getQueryParameter("campaign_owner_id")
            val campaignIsMedia = uri.getQueryParameter("campaign_is_media")
            // A missing query parameter is formatted as the text null, so every position of the
            // hashed string is still filled.
            val format = String.format(Locale.US, "buz:%s:%s:%s:%s:%s:%s:%s:%s:%s:%d:%d:%d",
                    deviceId, ifa, userId, unitId, campaignId, campaignType, campaignName,
                    campaignOwnerId, campaignIsMedia, slot, reward, baseReward)
            val check = md5(format)
            clickUrl = clickUrl.replace("__slot__", slot.toString())
            clickUrl = clickUrl.replace("__base_reward__", baseReward.toString())
            clickUrl = clickUrl.replace("__reward__", reward.toString())
            // The token stays in the URL when the encoded value is empty, e.g. for an empty
            // userId.
            clickUrl = replaceIfNotEmpty(clickUrl, "__unit_device_token__", urlEncode(userId))
            clickUrl = replaceIfNotEmpty(clickUrl, "__campaign_payload__", urlEncode(campaignPayload))
            val jsonString = gson.toJson(campaignExtra)
            clickUrl = replaceIfNotEmpty(clickUrl, "__campaign_extra__", urlEncode(jsonString))
            // The check was computed from the raw URL's parameters before any token here was
            // substituted.
            clickUrl = clickUrl.replace("__check__", check)
            clickUrl = replaceIfNotEmpty(clickUrl, "__session_id__", urlEncode(sessionId))
            return clickUrl
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }

        return rawClickUrl
    }


}
