/*
 * Process-wide registry that maps each ServerDomain to a ServerUrl, seeded with defaults that set
 * can replace at runtime. Lookups use getValue, so a domain absent from the map throws
 * NoSuchElementException instead of returning null.
 */
package com.zenvitec.lib.endpoint

object ServerUrlSettings {
    private val serverUrls: MutableMap<ServerDomain, ServerUrl> = mutableMapOf(
        ServerDomain.BASE to ServerUrl("https://screen.sdkhost.example"),
        ServerDomain.INQUIRY to ServerUrl("https://ad.sdkhost.example/offerwall/inquiry"),
        ServerDomain.AUTH to ServerUrl("https://auth.sdkhost.example"),
        ServerDomain.LOTTERY to ServerUrl("https://lotterysvc.sdkhost.example"),
        ServerDomain.POINT to ServerUrl("https://pointsvc.sdkhost.example"),
        ServerDomain.OFFERWALL to ServerUrl("https://ad.sdkhost.example/offerwall"),
        ServerDomain.BUZZSCREEN_BASE to ServerUrl("https://screen.sdkhost.example"),
    )

    @JvmStatic
    fun get(domain: ServerDomain): ServerUrl = serverUrls.getValue(domain)

    @JvmStatic
    fun get(domain: ServerDomain, relativeUrl: String): ServerUrl = serverUrls.getValue(domain).relativeUrl(relativeUrl)

    @JvmStatic
    fun set(domain: ServerDomain, url: ServerUrl) {
        // Only get calls made after this see the new url.
        serverUrls[domain] = url
    }
}
