package com.zenvitec.lib.endpoint

/**
 * A server URL without a trailing slash; relativeUrl appends a path to it.
 */
data class ServerUrl(val url: String) {
    fun relativeUrl(relativeUrl: String): ServerUrl =
        ServerUrl(url.trimEnd('/') + "/" + relativeUrl.trimStart('/'))
}
