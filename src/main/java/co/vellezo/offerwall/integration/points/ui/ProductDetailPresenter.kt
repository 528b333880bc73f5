/*
 * Loads one product for the detail view and keeps it as currentProduct. Constructing it wires the
 * pair together, since init stores this presenter on the view. subscribe fetches through the
 * repository callback, then hands the result to view.updateProduct. The loading indicator is
 * toggled only when the view is a BaseFragment.
 */
package co.vellezo.offerwall.integration.points.ui

import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.data.source.ProductDataSource
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.VellezoLogger

class ProductDetailPresenter(private val user: User,
                             private val productId: Int,
                             private val storeRepository: ProductDataSource,
                             private val view: ProductDetailContract.View) : ProductDetailContract.Presenter {

    init {
        view.presenter = this
    }

    /**
     * Set only in onProductLoaded; reading it before the first load completes throws.
     */
    lateinit var currentProduct: Product

    override fun subscribe() {
        loadData()
    }

    override fun unsubscribe() { }

    override fun loadData() {
        VellezoLogger.e("loadData")

        (view as? BaseFragment)?.setLoadingIndicator(true)
        // Uses the productId given to the constructor, whatever id the view later passes to other
        // methods.
        storeRepository.getProductDetail(productId, object: ProductDataSource.GetProductCallback {
            override fun onProductLoaded(product: Product) {
                (view as? BaseFragment)?.setLoadingIndicator(false)
                VellezoLogger.e("name=%s", product.name)

                currentProduct = product
                view.updateProduct(product)
            }
        })
    }

    override fun saveData(productId: Int) {

    }

    override fun requestConfirmCode(productId: Int, phoneNum: String) {
        (view as? BaseFragment)?.setLoadingIndicator(true)
    }

    override fun checkConfirmCode(productId: Int, phoneNum: String, confirmCode: String) {
        (view as? BaseFragment)?.setLoadingIndicator(true)
    }

    override fun purchase(productId: Int, phoneNum: String, confirmCode: String) {
        (view as? BaseFragment)?.setLoadingIndicator(true)
    }
}
