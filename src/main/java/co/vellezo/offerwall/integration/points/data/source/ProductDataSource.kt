package co.vellezo.offerwall.integration.points.data.source

import co.vellezo.offerwall.data.Policy
import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.integration.points.data.User

interface ProductDataSource {

    interface LoadProductListCallback {
        fun onProductListLoaded(productList: List<Product>)
    }

    interface GetProductCallback {
        fun onProductLoaded(product: Product)
    }

    interface RequestConfirmCodeCallback {
        fun onConfirmCodeSended()
        fun onDataNotAvailable(error: Throwable)
    }

    interface CheckConfirmCodeCallback {
        fun onConfirmCodeSended()
        fun onDataNotAvailable(error: Throwable)
    }

    interface PurchaseSuccessCallback {
        fun onSuccess(user: User)
        fun onDataNotAvailable(error: Throwable)
    }

    interface LoadPolicyCallback {
        fun onPolicyLoaded(policy: Policy)
        fun onDataNotAvailable(throwable: Throwable)
    }

    fun getProductList(uid: String, callback: LoadProductListCallback)
    fun getProductDetail(productId: Int, callback: GetProductCallback)
    fun updateWishProduct(uid: String, productId: Int, callback: UserDataSource.UpdateWishProductCallback)
    fun requestConfirmCode(productId: Int, phoneNum: String, callback: RequestConfirmCodeCallback)
    fun checkConfirmCode(productId: Int, phoneNum: String, confirmCode: String, callback: CheckConfirmCodeCallback)
    fun purchase(productId: Int, phoneNum: String, confirmCode: String, callback: PurchaseSuccessCallback)
    fun getPrivacyPolicy(callback: LoadPolicyCallback)
}
