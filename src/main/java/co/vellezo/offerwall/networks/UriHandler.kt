package co.vellezo.offerwall.networks

import android.net.Uri
import co.vellezo.offerwall.VellezoInternal

/**
 * Fills the user and device fields into the URLs the offerwall opens.
 */
object UriHandler {
    /**
     * Replaces each placeholder of VellezoParameters.toHash, e.g. {UID}, by its encoded value.
     */
    fun replaceParams(url: String): String =
        VellezoInternal.params.toHash().entries.fold(url) { result, (key, value) -> result.replace(key, Uri.encode(value)) }

    /**
     * Adds the fields of VellezoParameters.toHashSmall as query parameters.
     */
    fun appendDefaultParams(url: String): String =
        Uri.parse(url).buildUpon().apply {
            VellezoInternal.params.toHashSmall().forEach { (key, value) -> appendQueryParameter(key, value) }
        }.build().toString()
}
