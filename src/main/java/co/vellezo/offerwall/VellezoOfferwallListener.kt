package co.vellezo.offerwall

import android.app.Activity

/**
 * Implemented by the host app: asked to log the user in when a uid is needed (the host then calls
 * Vellezo.setUid), and told when the offerwall list fails to load.
 */
interface VellezoOfferwallListener {
    fun requestLogin(activity: Activity?)
    fun onError(throwable: Throwable)
}
