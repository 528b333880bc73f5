package co.vellezo.offerwall

/**
 * Called by setUid once the host has logged a user in.
 */
interface LoginListener {
    fun success()
}
