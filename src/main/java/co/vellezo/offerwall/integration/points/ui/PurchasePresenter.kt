/*
 * Drives the product purchase screen by asking the product data source for product detail, a
 * confirmation code, a code check, the purchase itself and the privacy policy, then passing each
 * result to the view. Each request turns the loading indicator on when the view is a BaseFragment
 * and turns it off again in the callback it receives. The product loaded by loadData is kept in
 * currentProduct, and the purchase success path hands it to the view, so loading must finish
 * before a purchase completes. Failures with a 4xx HTTP status are parsed into a server error
 * object, and any other failure gets a fixed fallback message.
 */
package co.vellezo.offerwall.integration.points.ui

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.Policy
import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.data.source.ProductDataSource
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.VellezoLogger
import com.google.gson.GsonBuilder
import retrofit2.HttpException

/**
 * Listens to user actions from the UI
 */
class PurchasePresenter(private val user: User, private val productId: Int,
                        private val storeRepository: ProductDataSource,
                        private val view: PurchaseContract.View) : PurchaseContract.Presenter {
    /**
     * Set only in onProductLoaded and read by the purchase success callback, so it must be
     * assigned before a purchase succeeds or the read throws.
     */
    lateinit var currentProduct: Product

    init {
        // The presenter registers itself with the view at construction, so no separate wiring is
        // needed before the view calls subscribe or the other actions.
        view.presenter = this
    }

    override fun loadData() {
        VellezoLogger.e("loadData")
        (view as? BaseFragment)?.setLoadingIndicator(true)
        // Only onProductLoaded is handled here, so the indicator is cleared and the product stored
        // only when a product actually arrives.
        storeRepository.getProductDetail(productId, object : ProductDataSource.GetProductCallback {
            override fun onProductLoaded(product: Product) {
                (view as? BaseFragment)?.setLoadingIndicator(false)

                VellezoLogger.e("name=%s", product.name)
                currentProduct = product
                view.updateProduct(product)
            }
        })
    }

    override fun subscribe() {
        // Subscribing is what starts the first product load.
        loadData()
    }

    override fun unsubscribe() {
    }

    override fun requestConfirmCode(productId: Int, phoneNum: String) {
        (view as? BaseFragment)?.setLoadingIndicator(true)
        storeRepository.requestConfirmCode(productId, phoneNum, object: ProductDataSource.RequestConfirmCodeCallback {
            override fun onConfirmCodeSended() {
                (view as? BaseFragment)?.setLoadingIndicator(false)
                view.showConfirmField()
            }

            override fun onDataNotAvailable(error: Throwable) {
                (view as? BaseFragment)?.setLoadingIndicator(false)

                // Stays false unless a 4xx error body was parsed and shown, and that decides
                // whether the fallback message below appears.
                var handled = false
                when(error) {
                    is HttpException -> {
                        // Integer division keeps only the hundreds digit of the status, so 404/100
                        // = 4 takes this branch while 500/100 = 5 goes straight to the fallback.
                        if (error.code()/100==4) {
                            val response = error.response()
                            val gson = GsonBuilder().create()
                            // A missing response, an unreadable body or JSON that does not fit the
                            // error type throws, and the catch then leaves handled false so the
                            // generic text is shown.
                            try {
                                val vellezoError: VellezoError = gson.fromJson(response!!.errorBody()?.string(), VellezoError::class.java)
                                (view as? BaseFragment)?.showErrorMessage(vellezoError)
                                handled = true
                            } catch (e: Exception) {
                                // fall through to the generic error message
                            }
                        }
                    }
                }
                if (!handled) {
                    (view as? BaseFragment)?.showError("인증코드 요청에 실패하였습니다.\n잠시 후 다시 시도해 주세요.")
                }
            }
        })
    }

    override fun checkConfirmCode(productId: Int, phoneNum: String, confirmCode: String) {
        (view as? BaseFragment)?.setLoadingIndicator(true)
        storeRepository.checkConfirmCode(productId, phoneNum, confirmCode, object: ProductDataSource.CheckConfirmCodeCallback {
            // This callback fires when the code check succeeds, and its only effect is to enable
            // the purchase button.
            override fun onConfirmCodeSended() {
                (view as? BaseFragment)?.setLoadingIndicator(false)
                view.setEnablePurchaseButton()
            }

            override fun onDataNotAvailable(error: Throwable) {
                (view as? BaseFragment)?.setLoadingIndicator(false)

                // Uses the same 4xx parsing and fallback flow as requestConfirmCode; only the
                // fallback text differs.
                var handled = false
                when(error) {
                    is HttpException -> {
                        if (error.code()/100==4) {
                            val response = error.response()
                            val gson = GsonBuilder().create()
                            try {
                                val vellezoError: VellezoError = gson.fromJson(response!!.errorBody()?.string(), VellezoError::class.java)
                                (view as? BaseFragment)?.showErrorMessage(vellezoError)
                                handled = true
                            } catch (e: Exception) {
                                // fall through to the generic error message
                            }
                        }
                    }
                }
                // Reached for non-HTTP failures, non-4xx statuses and 4xx bodies that could not be
                // parsed.
                if (!handled) {
                    (view as? BaseFragment)?.showError("휴대폰 인증에 실패하였습니다.\n잠시 후 다시 시도해 주세요.")
                }
            }
        })
    }

    override fun purchase(productId: Int, phoneNum: String, confirmCode: String) {
        (view as? BaseFragment)?.setLoadingIndicator(true)
        storeRepository.purchase(productId, phoneNum, confirmCode, object: ProductDataSource.PurchaseSuccessCallback {
            override fun onSuccess(user: User) {
                (view as? BaseFragment)?.setLoadingIndicator(false)
                // The returned user replaces the user on the shared instance when one exists, and
                // the safe call skips the update when it is null.
                val shared = VellezoInternal.shared
                shared?.user = user
                // The view receives the product stored by loadData, not one looked up from the
                // productId argument.
                view.purchaseSuccess(currentProduct)
            }

            override fun onDataNotAvailable(error: Throwable) {
                (view as? BaseFragment)?.setLoadingIndicator(false)

                var handled = false
                when(error) {
                    is HttpException -> {
                        if (error.code()/100==4) {
                            val response = error.response()
                            val gson = GsonBuilder().create()
                            try {
                                val vellezoError: VellezoError = gson.fromJson(response!!.errorBody()?.string(), VellezoError::class.java)
                                (view as? BaseFragment)?.showErrorMessage(vellezoError)
                                handled = true
                            } catch (e: Exception) {
                                // fall through to the generic error message
                            }
                        }
                    }
                }
                if (!handled) {
                    (view as? BaseFragment)?.showError("구매에 실패하였습니다.\n잠시 후 다시 시도해 주세요.")
                }
            }
        })
    }

    override fun showPrivacyPolicy() {
        (view as? BaseFragment)?.setLoadingIndicator(true)

        storeRepository.getPrivacyPolicy(object: ProductDataSource.LoadPolicyCallback {
            override fun onPolicyLoaded(policy: Policy) {
                (view as? BaseFragment)?.setLoadingIndicator(false)
                view.showPrivacyPolicy(policy.content)
            }

            // On failure only the indicator is cleared and no message is shown.
            override fun onDataNotAvailable(throwable: Throwable) {
                (view as? BaseFragment)?.setLoadingIndicator(false)
            }
        })

    }

    override fun saveData(productId: Int) {
    }
}
