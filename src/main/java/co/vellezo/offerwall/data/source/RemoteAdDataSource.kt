package co.vellezo.offerwall.data.source

interface RemoteAdDataSource : AdDataSource {
    fun isExpired(slug: String): Boolean
}
