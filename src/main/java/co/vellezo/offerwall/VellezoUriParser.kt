/*
 * Turns a URI into an Intent for one of the SDK screens, or returns null when nothing matches.
 * http and https addresses open the shared web view, with default parameters appended to the URL.
 * The custom scheme opens the offer detail screen only when the whole path is /ads/ followed by
 * digits, and the ad id is passed as an Int extra.
 */
package co.vellezo.offerwall

import android.content.Context
import android.content.Intent
import android.net.Uri

import co.vellezo.offerwall.networks.UriHandler
import co.vellezo.offerwall.ui.SharedWebViewActivity
import co.vellezo.offerwall.ui.activity.offerwalldetail.OfferwallDetailActivity

import java.util.regex.Pattern

class VellezoUriParser {
    companion object {
        const val SCHEME_PREFIX = "vellezo"

        @JvmStatic
        fun process(context: Context, uri: Uri): Intent? {
            var intent: Intent? = null

            if (arrayOf("http", "https").contains(uri.scheme))
                intent = Intent(context, SharedWebViewActivity::class.java).apply {
                    putExtra("url", UriHandler.appendDefaultParams(uri.toString()))
                }
            else if (uri.scheme.split('+').first() == SCHEME_PREFIX) {
                // matches requires the whole path to fit, so /ads/42/extra falls through and the
                // method returns null.
                when {
                    (uri.path.matches(Regex("/ads/(\\d+)"))) -> {
                        // The ad path segment holds digits only and is read as the ad id.
                        val id = match(uri.path, "/ads/(\\d+)")[1].toInt()
                        intent = Intent(context, OfferwallDetailActivity::class.java).apply {
                            putExtra("AD_ID", id)
                        }
                    }
                }
            }
            return intent
        }

        /**
         * Returns group 0, the whole match, followed by each capture group of the first match, or
         * an empty list when nothing matches; for example, "/ads/42" gives ["/ads/42", "42"].
         */
        private fun match(input: String, regex: String): List<String> =
            with(Pattern.compile(regex).matcher(input)) {
                val matches = mutableListOf<String>()
                if (this.find())
                    for (i in 0..this.groupCount())
                        matches.add(this.group(i))
                return matches
            }
    }
}
