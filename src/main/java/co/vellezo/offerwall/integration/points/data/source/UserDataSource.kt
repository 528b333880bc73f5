package co.vellezo.offerwall.integration.points.data.source

import co.vellezo.offerwall.data.Policy
import co.vellezo.offerwall.integration.points.data.User

interface UserDataSource {

    interface LoadUserCallback {
        fun onUserInfoLoaded(user: User)
        fun onUserNotFound()
        fun onDataNotAvailable()
    }

    interface CreateUserCallback {
        fun onUserCreated(user: User)
        fun onUserAlreadyExist()
        fun onDataNotAvailable()
    }

    interface UpdateWishProductCallback {
        fun onWishProductUpdated(user: User)
        fun onDataNotAvailable()
    }

    interface LoadPointsHistoryListCallback

    interface LoadPurchaseListCallback

    interface LoadPolicyCallback {
        fun onPolicyLoaded(policy: Policy)
        fun onDataNotAvailable(throwable: Throwable)
    }

    fun getUser(uid: String, callback: LoadUserCallback)
    fun registUser(uid: String, callback: CreateUserCallback)
    fun updateWishProduct(uid: String, productId: Int, callback: UpdateWishProductCallback)
    fun loadPointsHistoryList(uid: String, callback: LoadPointsHistoryListCallback)
    fun loadPurchaseList(uid: String, callback: LoadPurchaseListCallback)
    fun getPrivacyPolicy(callback: LoadPolicyCallback)
}
