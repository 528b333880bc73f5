/*
 * Receives the result of loading the user: a found user goes into shared state, a missing one is
 * registered, and failure shows an error.
 */
package co.vellezo.offerwall.ui.activity.offerwalldetail

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.data.source.UserDataSource
import co.vellezo.offerwall.integration.points.data.source.UserRepository

class LoadUserCallbackAdapter(val outer: LoginListenerAdapter, private val repository: UserRepository): UserDataSource.LoadUserCallback{

    override fun onUserInfoLoaded(user: User) {
        VellezoInternal.shared?.user = user
    }

    override fun onUserNotFound() {
        // Asserts a uid is set; registration reports back to CreateUserCallbackAdapter.
        repository.registUser(Vellezo.getUid()!!, CreateUserCallbackAdapter(this))
    }

    override fun onDataNotAvailable() {
        outer.outer.showError("사용자 정보를 가져오는데 실패하였습니다.\n잠시 후 다시 시도해 주세요.")
    }
}
