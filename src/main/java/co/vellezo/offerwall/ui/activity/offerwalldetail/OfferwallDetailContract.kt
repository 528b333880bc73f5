package co.vellezo.offerwall.ui.activity.offerwalldetail

import co.vellezo.offerwall.data.Ad

interface OfferwallDetailContract {

    interface View {
        var presenter: Presenter
        fun isActive(): Boolean
        fun setActionBarTitle(title: String)
        fun loadAdDetail(ad: Ad)
        fun showNetworkErrorView()
        fun hideNetworkErrorView()
        fun showMessage(type: MessageType)
        fun landing(url: String)

        enum class MessageType {
            ALREADY_DONE,
            ALREADY_INSTALLED,
            NOT_FOUND_PLAYSTORE,
            EXCEED_TIME_CAP
        }
    }

    interface Presenter {
        fun subscribe()
        fun unsubscribe()
        fun requestParticipate()
        fun loadData(from: String)
    }
}
