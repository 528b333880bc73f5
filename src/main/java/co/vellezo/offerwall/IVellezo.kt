package co.vellezo.offerwall

/**
 * What the SDK instance exposes to its screens: the app id and the host's offerwall listener.
 */
interface IVellezo {
    val appId: String?
    var offerwallListener: VellezoOfferwallListener?
}
