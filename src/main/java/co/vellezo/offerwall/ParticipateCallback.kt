package co.vellezo.offerwall

import co.vellezo.offerwall.data.VellezoError

/**
 * Result of Vellezo.participate: the landing URL, the server's error for a 4xx, or any other
 * failure.
 */
interface ParticipateCallback {
    fun onSuccess(landingUrl: String)
    fun onFailure(error: VellezoError)
    fun onError(throwable: Throwable)
}
