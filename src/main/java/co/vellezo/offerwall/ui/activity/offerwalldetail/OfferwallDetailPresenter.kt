package co.vellezo.offerwall.ui.activity.offerwalldetail

import android.content.Context

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.data.source.local.InstallPackages
import co.vellezo.offerwall.networks.UriHandler
import co.vellezo.offerwall.ui.activity.offerwalldetail.OfferwallDetailContract.View.MessageType
import co.vellezo.offerwall.ui.base.BaseFragment

import com.google.gson.Gson

import retrofit2.HttpException

/**
 * Loads one ad and joins it: an install ad keeps its click key in InstallPackages until the app is
 * installed, then the view lands on the returned URL.
 */
internal class OfferwallDetailPresenter(
    private val adId: Int,
    private val adRepository: AdRepository,
    private val view: OfferwallDetailContract.View,
    private val context: Context
) : OfferwallDetailContract.Presenter {
    private var ad: Ad? = null

    init {
        view.presenter = this
    }

    override fun subscribe() {
        loadData("ad_list")
    }

    override fun unsubscribe() {
    }

    override fun loadData(from: String) {
        adRepository.getAd(adId, from, object : AdDataSource.GetAdCallback {
            override fun onAdLoaded(ad: Ad) {
                if (!view.isActive()) return
                this@OfferwallDetailPresenter.ad = ad
                view.hideNetworkErrorView()
                view.loadAdDetail(ad)
            }

            override fun onDataNotAvailable(throwable: Throwable) {
                if (view.isActive()) view.showNetworkErrorView()
            }
        })
    }

    override fun requestParticipate() {
        val ad = ad ?: return
        val packageName = ad.packageName
        when {
            ad.isCompleted -> view.showMessage(MessageType.ALREADY_DONE)
            ad.adStatus == Ad.AdStatus.EXCEED_TIME_CAP -> view.showMessage(MessageType.EXCEED_TIME_CAP)
            packageName.isNullOrEmpty() -> participate(ad)
            VellezoInternal.isInstalled(packageName) -> view.showMessage(MessageType.ALREADY_INSTALLED)
            !VellezoInternal.isMarketEnabled() -> view.showMessage(MessageType.NOT_FOUND_PLAYSTORE)
            else -> participate(ad)
        }
    }

    private fun participate(ad: Ad) {
        LogicApi.participate(ad.id).subscribe({
            ad.packageName?.let { packageName -> InstallPackages.put(context, packageName, it.clickKey) }
            if (view.isActive()) view.landing(UriHandler.replaceParams(it.landingUrl))
        }, { throwable ->
            if (!view.isActive()) return@subscribe
            // A 4xx carries the server's {code, message}; it is shown as it is
            val error = (throwable as? HttpException)?.takeIf { it.code() / 100 == 4 }?.let {
                try {
                    Gson().fromJson(it.response()?.errorBody()?.string(), VellezoError::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            if (error != null) (view as? BaseFragment)?.showErrorMessage(error) else view.showNetworkErrorView()
        })
    }
}
