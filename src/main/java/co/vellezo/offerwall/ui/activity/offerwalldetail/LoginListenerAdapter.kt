package co.vellezo.offerwall.ui.activity.offerwalldetail

import co.vellezo.offerwall.LoginListener
import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.integration.points.data.source.UserRepository

/**
 * Set while the detail screen waits for the host's login: then loads the points user (when points
 * are allowed) and reloads the ad for the new uid.
 */
class LoginListenerAdapter(val outer: DefaultOfferwallDetailFragment) : LoginListener {
    override fun success() {
        if (VellezoInternal.allowPoints) {
            val repository = UserRepository()
            repository.getUser(Vellezo.getUid()!!, LoadUserCallbackAdapter(this, repository))
        }
        outer.loadWithLogin = true
        outer.presenter.loadData("login")
    }
}
