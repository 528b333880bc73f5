/*
 * Fills a session id into an impression URL template by replacing the __session_id__ placeholder
 * with the URL-encoded id.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.lib.BuzzLog
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ImpressionUrlBuilder {

    class Builder(val url: String) {
        var sessionId: String? = null

        fun sessionId(sessionId: String?): Builder {
            this.sessionId = sessionId
            return this
        }

        fun build(): String {
            var query = url

            // The match ignores case, and a null or empty id leaves the URL untouched; for
            // example, "imp?s=__SESSION_ID__" with id "a b" becomes "imp?s=a+b".
            sessionId?.let { if (it.isNotEmpty()) query = query.replace(KEY_SESSION_ID, encodeUrl(it, KEY_SESSION_ID), true) }

            return query
        }

        /**
         * If encoding fails, the placeholder text itself is returned, so the URL keeps it.
         */
        private fun encodeUrl(target: String?, defaultValue: String): String {
            if (target == null) {
                return defaultValue
            }

            return try {
                URLEncoder.encode(target, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                BuzzLog.e(TAG, "Failed to encode url $target", e)
                defaultValue
            }
        }

    }

    companion object {
        const val TAG: String = "ImpressionUrlBuilder"
        const val KEY_SESSION_ID: String = "__session_id__"
    }
}
