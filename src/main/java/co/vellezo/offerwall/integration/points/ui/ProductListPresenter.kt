/*
 * Loads the user's product list once into a view and records a chosen wished product, showing a
 * loading indicator during each repository call. Construction registers the presenter with its
 * view, and subscribe starts loadData. The loaded list is cached in currentProductList, so later
 * loads skip the fetch. saveData swaps the shared user for the one the repository returns and
 * tells the view when it is done.
 */
package co.vellezo.offerwall.integration.points.ui

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.data.source.ProductDataSource
import co.vellezo.offerwall.integration.points.data.source.UserDataSource
import co.vellezo.offerwall.ui.base.BaseFragment

class ProductListPresenter(private val user: User, private val productRepository: ProductDataSource, private val view: ProductListContract.View) : ProductListContract.Presenter {
    var currentProductList: List<Product>? = null

    init {
        view.presenter = this
    }

    override fun loadData() {
        // Null means nothing has loaded yet; once any list arrives, even an empty one, later calls
        // reuse it and do not fetch again.
        if (currentProductList == null) {
            (view as? BaseFragment)?.setLoadingIndicator(true)
            // Requires a non-null uid, since `!!` throws otherwise.
            productRepository.getProductList(user.uid!!, object: ProductDataSource.LoadProductListCallback{
                override fun onProductListLoaded(productList: List<Product>) {
                    currentProductList = productList
                    (view as? BaseFragment)?.setLoadingIndicator(false)
                    view.updateProductList(productList)
                }
            })
        }
    }

    override fun saveData(productId: Int) {
        (view as? BaseFragment)?.setLoadingIndicator(true)
        productRepository.updateWishProduct(user.uid!!, productId, object: UserDataSource.UpdateWishProductCallback{
            override fun onWishProductUpdated(user: User) {
                (view as? BaseFragment)?.setLoadingIndicator(false)
                // Replacing the shared user lets later readers, such as the purchase screen, see
                // the new wished product.
                VellezoInternal.shared?.user = user
                view.saveDone()
            }

            // On failure the indicator is hidden but the view is not told, so saveDone is not
            // called.
            override fun onDataNotAvailable() {
                (view as? BaseFragment)?.setLoadingIndicator(false)
            }
        })
    }

    override fun subscribe() {
        loadData()
    }

    override fun unsubscribe() {}
}
