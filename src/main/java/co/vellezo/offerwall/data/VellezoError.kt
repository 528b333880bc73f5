package co.vellezo.offerwall.data

/**
 * Error body of a 4xx response: {"code":..., "message":...}.
 */
data class VellezoError(
    var code: Int = 0,
    var message: String? = null
)
