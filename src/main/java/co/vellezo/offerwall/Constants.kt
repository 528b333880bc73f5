/*
 * Groups the four endpoint addresses the SDK uses into one value for each deployment environment:
 * development, staging and production.
 */
package co.vellezo.offerwall

interface Constants {
    /**
     * Holds one environment's base addresses. Only the contact address carries a path and a
     * headless query parameter; the other three are bare hosts.
     */
    data class UrlInfo(
            val logicUrl: String,
            val postbackUrl: String,
            val contactUrl: String,
            val pointsUrl: String
    )

    /**
     * Each environment is a separate value with read-only fields, so switching environments means
     * picking one of these three.
     */
    companion object {
        val DEVELOPMENT_URLS = UrlInfo(
            "https://api-dev.vendor.example",
            "https://postback-dev.vendor.example",
            "https://api-dev.vendor.example/help_requests/new?headless=true",
            "https://points-dev.vendor.example"
        )

        val STAGING_URLS = UrlInfo(
            "https://api-stg.vendor.example",
            "https://postback-stg.vendor.example",
            "https://cs-stg.vendor.example/help_requests/new?headless=true",
            "https://points-stg.vendor.example"
        )

        val PRODUCTION_URLS = UrlInfo(
            "https://api.vendor.example",
            "https://postback.vendor.example",
            "https://cs.vendor.example/help_requests/new?headless=true",
            "https://points.vendor.example"
        )
    }
}
