package co.vellezo.offerwall.integration.points.ui

import co.vellezo.offerwall.integration.points.data.Product

interface ProductDetailContract {

    interface View {
        var presenter: Presenter
        fun updateProduct(product: Product)
        fun setEnablePurchaseButton()
        fun purchaseSuccess(product: Product)
        fun showConfirmField()
    }

    interface Presenter {
        fun subscribe()
        fun unsubscribe()
        fun loadData()
        fun saveData(productId: Int)
        fun requestConfirmCode(productId: Int, phoneNum: String)
        fun checkConfirmCode(productId: Int, phoneNum: String, confirmCode: String)
        fun purchase(productId: Int, phoneNum: String, confirmCode: String)
    }
}
