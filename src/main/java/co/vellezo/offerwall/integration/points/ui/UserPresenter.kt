/*
 * Decides what the account view shows, based on whether the current uid belongs to a registered
 * user. start loads that user and passes it to the view, or falls back to showPrepareView when
 * there is no uid or no such user. register creates the user for the uid. Both successful paths
 * store the user in VellezoInternal.shared when that instance exists.
 */
package co.vellezo.offerwall.integration.points.ui

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.data.source.ProductDataSource
import co.vellezo.offerwall.integration.points.data.source.ProductRepository
import co.vellezo.offerwall.integration.points.data.source.UserDataSource
import co.vellezo.offerwall.integration.points.data.source.UserRepository
import co.vellezo.offerwall.utils.VellezoLogger

class UserPresenter(val dataSource: UserRepository, val view: UserView) {

    fun start() {
        val uid = Vellezo.getUid()
        if (uid != null) {
            dataSource.getUser(uid, object : UserDataSource.LoadUserCallback {
                override fun onUserInfoLoaded(user: User) {
                    VellezoInternal.shared?.user = user
                    view.updateDisplay(user)
                }

                override fun onUserNotFound() {
                    showPrepareView()
                }

                override fun onDataNotAvailable() {
                }
            })
        } else {
            showPrepareView()
        }
    }

    /**
     * Clears the user display first, then passes the product list to updatePrepare once it has
     * loaded.
     */
    fun showPrepareView() {
        view.updateDisplay(null)

        val productRepository = ProductRepository()
        productRepository.getProductList("", object : ProductDataSource.LoadProductListCallback {
            override fun onProductListLoaded(productList: List<Product>) {
                view.updatePrepare(productList)
            }
        })
    }

    /**
     * Needs a uid; without one it only logs a warning. When creation succeeds, the view moves on
     * to the product list.
     */
    fun register() {
        val uid = Vellezo.getUid()
        if (uid != null) {
            dataSource.registUser(uid, object : UserDataSource.CreateUserCallback {
                override fun onUserCreated(user: User) {
                    VellezoInternal.shared?.user = user
                    view.showProductList()
                }

                override fun onUserAlreadyExist() {
                }

                override fun onDataNotAvailable() {
                }
            })
        } else {
            VellezoLogger.w("uid is null")
        }
    }
}
