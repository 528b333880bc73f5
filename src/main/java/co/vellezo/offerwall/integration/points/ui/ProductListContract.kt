package co.vellezo.offerwall.integration.points.ui

import co.vellezo.offerwall.integration.points.data.Product

interface ProductListContract {

    interface View {
        var presenter: Presenter
        fun updateProductList(productList: List<Product>)
        fun saveDone()
    }

    interface Presenter {
        fun loadData()
        fun saveData(productId: Int)
        fun subscribe()
        fun unsubscribe()
    }
}
