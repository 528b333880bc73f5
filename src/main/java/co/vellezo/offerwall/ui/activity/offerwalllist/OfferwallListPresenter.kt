/*
 * Loads the ad list for a tab slug from AdRepository, sorts it and passes it to the list view. It
 * also collects the ids of ads the view reports as seen and sends them in one batch. subscribe
 * starts a load, unless the last load failed, and listens for local "postback_complete"
 * broadcasts, which reload the current slug. unsubscribe sends the collected impressions and stops
 * listening, so every subscribe must be paired with an unsubscribe. isNetworkDisabled is set by
 * the outcome of each load and is read only in subscribe.
 */
package co.vellezo.offerwall.ui.activity.offerwalllist

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.api.LogicApi
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.data.source.AdDataSource
import co.vellezo.offerwall.data.source.AdRepository
import co.vellezo.offerwall.utils.VellezoLogger

internal class OfferwallListPresenter(
    adRepository: AdRepository,
    view: OfferwallListContract.View,
    private val context: Context,
) : OfferwallListContract.Presenter {
    val adRepository: AdRepository
    val view: OfferwallListContract.View
    /**
     * Holds the last slug passed to loadData, or the one set by the activity; null is loaded as
     * "all".
     */
    override var currentSlug: String? = null
    /**
     * Holds the ad ids seen since the last sendImpression. Each id appears at most once per batch.
     */
    private var visibleItem: HashSet<Int>? = null
    /**
     * Set to true after a failed load. subscribe then skips loading, and the list is only
     * refreshed again by a later loadData, for example one started by the broadcast.
     */
    private var isNetworkDisabled: Boolean = false

    init {
        this.adRepository = adRepository
        this.view = view
        visibleItem = HashSet()
        view.presenter = this
    }

    override fun subscribe() {
        if (!isNetworkDisabled) loadData(currentSlug)
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(broadcastReceiver, IntentFilter("postback_complete"))
    }

    override fun unsubscribe() {
        sendImpression()
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver)
    }

    override fun loadData(slug: String?) {
        // currentSlug is updated before the request, so a broadcast reload repeats this tab even
        // if this load fails.
        currentSlug = slug
        view.setLoadingIndicator(true)
        adRepository.getAdList(
            slug ?: "all",
            "ad_list",
            object : AdDataSource.LoadAdListCallback {
                override fun onAdListLoaded(tabs: List<Tab>?, adList: List<Ad>) {
                    try {
                        // The callback can arrive after the view is gone; in that case nothing is
                        // updated, not even isNetworkDisabled.
                        if (!view.isActive) {
                            return
                        }
                        // Open ads first, then other statuses, then completed ads
                        var adListFill = ArrayList<Ad>()
                        adListFill.addAll(adList.asSequence()
                            .filter { !it.isCompleted && (it.adStatus == Ad.AdStatus.NORMAL || it.adStatus == Ad.AdStatus.END) }
                            .sortedByDescending { it.priority }
                            .toList())
                        adListFill.addAll(adList.asSequence()
                            .filter { !it.isCompleted && it.adStatus != Ad.AdStatus.NORMAL && it.adStatus != Ad.AdStatus.END }
                            .sortedByDescending { it.priority }
                            .toList())
                        adListFill.addAll(adList.asSequence()
                            .filter { it.isCompleted }
                            .sortedByDescending { it.priority }
                            .toList())
                        view.hideNetworkErrorView()
                        view.setLoadingIndicator(false)
                        isNetworkDisabled = false
                        view.updateAdList(tabs, adListFill)
                    } catch (e: java.lang.Exception) {
                        VellezoLogger.e(e.message)
                    }
                }

                override fun onDataNotAvailable(throwable: Throwable) {
                    try {
                        if (!view.isActive) {
                            return
                        }
                        view.setLoadingIndicator(false)
                        // The next subscribe will skip loading until a later load succeeds.
                        isNetworkDisabled = true
                        VellezoInternal.offerwallListener?.onError(throwable)
                        view.showNetworkErrorView()
                    } catch (e: java.lang.Exception) {
                        VellezoLogger.e(e.message)
                    }
                }
            })
    }

    override fun impression(ad: Ad) {
        // An ad reported many times between flushes is stored once.
        if (!visibleItem!!.contains(ad.id)) {
            visibleItem!!.add(ad.id)
        }
    }

    override fun result(requestCode: Int, resultCode: Int) {
    }

    fun sendImpression() {
        // updateImpression runs before the copy, so any impression calls it makes are included in
        // this batch.
        view.updateImpression()
        val adIds = ArrayList(visibleItem)
        // The set is emptied before the request, so ids seen afterwards start a new batch and
        // these ids are not sent again.
        visibleItem!!.clear()
        if (adIds.size > 0) {
            // No request is made for an empty batch. The result and any error are ignored.
            LogicApi.impression(adIds).subscribe({ }, { }, { })
        }
    }

    /**
     * While it is registered, each "postback_complete" broadcast reloads the current slug, even
     * after a failed load.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadData(currentSlug)
        }
    }
}
