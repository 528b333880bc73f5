/*
 * Sends product, confirmation-code, purchase and privacy-policy requests to PointsLogicApi and
 * reports each result through the callback it is given. Each method subscribes to one API call and
 * passes one field of the response, such as products, product or user, to the callback. No state
 * is kept between calls. On failure, some methods log the error message and some pass the
 * throwable to the callback's onDataNotAvailable.
 */
package co.vellezo.offerwall.integration.points.data.source

import co.vellezo.offerwall.integration.points.api.PointsLogicApi
import co.vellezo.offerwall.utils.VellezoLogger

class ProductRepository: ProductDataSource {

    override fun getProductList(uid: String, callback:ProductDataSource.LoadProductListCallback) {

        // A failure is only logged, so the callback hears nothing when the list cannot be loaded;
        // getProductDetail below behaves the same way.
        PointsLogicApi.getProductList(uid).subscribe(
                { response -> callback.onProductListLoaded(response.products) },
                { err -> VellezoLogger.e(err.localizedMessage) }
        )

    }

    override fun getProductDetail(productId: Int, callback: ProductDataSource.GetProductCallback) {

        PointsLogicApi.getProductDetail(productId).subscribe(
                { response -> callback.onProductLoaded(response.product) },
                { err -> VellezoLogger.e(err.localizedMessage) }
        )

    }

    override fun updateWishProduct(uid: String, productId: Int, callback:UserDataSource.UpdateWishProductCallback) {

        // The callback is a UserDataSource type. The throwable is dropped, and onDataNotAvailable
        // is called with no argument.
        PointsLogicApi.updateUser(uid, productId).subscribe(
                { response -> callback.onWishProductUpdated(response.user) },
                { callback.onDataNotAvailable() }
        )

    }

    override fun requestConfirmCode(productId: Int, phoneNum: String, callback: ProductDataSource.RequestConfirmCodeCallback) {

        PointsLogicApi.requestConfirmCode(productId, phoneNum).subscribe(
            { callback.onConfirmCodeSended() },
            { err -> callback.onDataNotAvailable(err)
                     VellezoLogger.e(err.localizedMessage) }
        )

    }

    override fun checkConfirmCode(productId: Int, phoneNum: String, confirmCode: String, callback: ProductDataSource.CheckConfirmCodeCallback) {

        // A passing check is reported through onConfirmCodeSended. On failure, the message is
        // logged first and the error is then passed on, which is the reverse of the order in
        // requestConfirmCode.
        PointsLogicApi.checkConfirmCode(productId, phoneNum, confirmCode).subscribe(
            { callback.onConfirmCodeSended() },
            { err -> VellezoLogger.e(err.localizedMessage)
                    callback.onDataNotAvailable(err) }
        )

    }

    override fun purchase(productId: Int, phoneNum: String, confirmCode: String, callback: ProductDataSource.PurchaseSuccessCallback) {

        // The phone number and confirmation code are sent with the purchase request, and on
        // success the callback receives the user from the response.
        PointsLogicApi.requestPurchase(productId, phoneNum, confirmCode).subscribe(
            { response -> callback.onSuccess(response.user) },
            { err -> callback.onDataNotAvailable(err) }
        )

    }

    override fun getPrivacyPolicy(callback: ProductDataSource.LoadPolicyCallback) {

        PointsLogicApi.getPrivacyPolicy().subscribe(
            { response -> callback.onPolicyLoaded(response.policy) },
            { err -> callback.onDataNotAvailable(err) }
        )
    }
}
