package co.vellezo.offerwall.integration.points.ui

import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.integration.points.data.User

interface UserView {
    fun updateDisplay(user: User?)
    fun updatePrepare(productList: List<Product>)
    fun showProductDetail()
    fun showProductList()
}
