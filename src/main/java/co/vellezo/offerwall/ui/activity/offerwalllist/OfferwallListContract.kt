package co.vellezo.offerwall.ui.activity.offerwalllist

import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab

interface OfferwallListContract {

    interface View {
        var presenter: Presenter
        val isActive: Boolean
        fun setLoadingIndicator(active: Boolean)
        fun showNetworkErrorView()
        fun hideNetworkErrorView()
        fun updateAdList(tabs: List<Tab>?, offerwallAds: List<Ad>)
        fun updateImpression()
        fun showDetailUi(deeplink: String?, title: String?)
        fun showHelpDesk()
    }

    interface Presenter {
        var currentSlug: String?
        fun subscribe()
        fun unsubscribe()
        fun loadData(slug: String?)
        fun impression(ad: Ad)
        fun result(requestCode: Int, resultCode: Int)
    }
}
