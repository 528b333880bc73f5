/*
 * Receives the result of registering a user: success stores the user in shared state and flags
 * that a product must be shown, while an existing user changes nothing.
 */
package co.vellezo.offerwall.ui.activity.offerwalldetail

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.data.source.UserDataSource

class CreateUserCallbackAdapter(val outer: LoadUserCallbackAdapter): UserDataSource.CreateUserCallback{

    override fun onUserAlreadyExist() {
        // nothing to do
    }

    override fun onUserCreated(user: User) {
        VellezoInternal.shared?.user = user
        VellezoInternal.shared?.mustShowProduct = true
    }

    override fun onDataNotAvailable() {
        // Reaches showError through the two outer adapters.
        outer.outer.outer.showError("사용자 정보를 가져오는데 실패하였습니다.\n잠시 후 다시 시도해 주세요.")
    }
}
