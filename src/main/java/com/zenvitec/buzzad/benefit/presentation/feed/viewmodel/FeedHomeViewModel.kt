/*
 * Holds the home feed screen's state as LiveData and drives its loading. On creation it checks
 * privacy consent, then either shows cached feed items or fetches them on an IO thread. It wraps
 * the result with a leading Spotlight item and a trailing PrivacyPolicy item. Each started load
 * adds a LoadingType to loadingTypes, and an observer turns that list into the public loading
 * flag, so every load must later remove its type. SDK ads and banners load on demand; ids that
 * fail are kept in failedAdIds and filtered out of every later cache read.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.feed.FeedAdTypes
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedBannerProviderLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

internal class FeedHomeViewModel(
    private val appContext: Context,
    private val feedConfig: FeedConfig,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
    private val sdkAdsLoader: FeedSdkAdsLoader,
    private val bannerProviderLoader: FeedBannerProviderLoader,
    private val feedListItemLoader: FeedListItemLoader,
    private val totalRewardUseCase: TotalRewardUseCase,
) : ViewModel() {

    /**
     * Kinds of work that can run at once; loadingTypes holds one entry per started load, so the
     * same type can appear more than once.
     */
    private enum class LoadingType {
        FEED_LIST_ITEM,
        SDK,
        SDK_BANNER,
        HTML
    }

    val feedListItems = MutableLiveData<List<FeedListItem>>()
    /**
     * resetFeed does not clear this set, so an excluded ad stays excluded for the life of the view
     * model.
     */
    private val failedAdIds = mutableSetOf<Int>()
    var topOffers: MutableLiveData<List<FeedListItem>> = MutableLiveData()
    val loading = MutableLiveData(false)
    /**
     * Each add or remove assigns a fresh copy of the list so that the LiveData emits and the
     * loading flag updates.
     */
    private val loadingTypes = MutableLiveData<MutableList<LoadingType>>(mutableListOf())
    val error = MutableLiveData<Throwable>()
    val changedSdkItemIndex = MutableLiveData<Int>()
    val loadIfSpaceAvailable = SingleLiveEvent<Void>()

    /**
     * Replaced on reset rather than only cleared, so later fetches and banner loads attach to a
     * fresh bag.
     */
    private var feedDisposables = CompositeDisposable()
    private var totalRewardDisposableBag = CompositeDisposable()

    /**
     * subscribeToEvents runs first so the loadingTypes observer already exists when initialLoad
     * adds a type.
     */
    init {
        subscribeToEvents()
        initialLoad()
    }

    /**
     * While any load is pending this does nothing; the empty error is raised only when nothing is
     * loading and itemsAvailable finds no content.
     */
    private fun notifyIfEmpty() {
        if (loading.value != true && !itemsAvailable()) {
            error.value = AdError(ApiException.ErrorType.EMPTY_RESPONSE)
        }
    }

    /**
     * Setting feedListItems to null makes itemsAvailable count zero items until the next cache
     * read publishes a list.
     */
    private fun resetFeed() {
        feedListItemLoader.reset()

        feedListItems.value = null
        error.value = null
        loading.value = false
        loadingTypes.value = mutableListOf()
        sdkAdsLoader.clear()
        clearPendingDisposables()
    }

    private fun clearPendingDisposables() {
        feedDisposables.clear()
        feedDisposables = CompositeDisposable()
        loadingTypes.value?.clear()
    }

    /**
     * Gives -1 when there is no list or no non-UiObjects item. Example: in a list of five whose
     * last two items are UiObjects and whose third item is an ad, it returns 2.
     */
    private fun findLastNonUiIndex(): Int {
        return feedListItems.value?.let { list ->
            list.indexOfLast { it !is FeedListItem.UiObjects }
        } ?: -1
    }

    private fun subscribeToEvents() {
        // observeForever is not tied to a lifecycle, so the flag follows loadingTypes for as long
        // as this view model lives.
        loadingTypes.observeForever { types ->
            loading.value = types.isNotEmpty()
        }

        // On each total reward emission, topOffers is filled from the cache with the ad tab types
        // if it is still null or empty. Once it holds items, the next emission disposes the bag
        // and ends this subscription.
        totalRewardDisposableBag.add(
            totalRewardUseCase.totalReward
                .subscribe({
                    (topOffers.value?.isNullOrEmpty() != false).let { isEmpty ->
                        if (isEmpty) {
                            val ad = feedListItemLoader.loadCache(
                                refreshAll = false,
                                filterAdTypes = FeedAdTypes.getSupportedAdTypesForAdTab(true),
                                filterAdSource = null,
                                forceCacheRefresh = false,
                            )
                            topOffers.value = ad
                        } else {
                            totalRewardDisposableBag.dispose()
                        }
                    }
                }, ErrorLogConsumer.instance)
        )
    }

    private fun isBannerFilled(): Boolean {
        return bannerProviderLoader.isFilled()
    }

    private fun isSdkFilled(): Boolean {
        return sdkAdsLoader.isAdnFilled()
    }

    private fun initialLoad() {
        // Without an accepted privacy policy, no cache read or fetch happens and only an error is
        // published.
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }

        // This read only decides the path: an empty cache triggers a fetch with refresh true,
        // otherwise loadFromCache reads the cache again and publishes it.
        val list = feedListItemLoader.loadCache(
            refreshAll = false,
            filterAdTypes = FeedAdTypes.getAdTypesForHome(),
            filterAdSource = null,
            forceCacheRefresh = isCacheOnly(),
        )

        if (list.isEmpty()) {
            fetchFeedItems(true)
        } else {
            loadFromCache()
        }
    }

    private fun isCacheOnly(): Boolean {
        return false
    }

    /**
     * Failed ids are dropped before wrapping. Example: [ad 1, ad 2] with ad 2 failed becomes
     * [Spotlight, ad 1, PrivacyPolicy].
     */
    private fun loadFromCache() {
        val filteredList = feedListItemLoader.loadCache(
            refreshAll = false,
            filterAdTypes = FeedAdTypes.getAdTypesForHome(),
            filterAdSource = null,
            forceCacheRefresh = isCacheOnly(),
        ).filterNot {
            it is FeedListItem.AdHolder && failedAdIds.contains(it.ad.id)
        }

        feedListItems.value = addSpotlightAndPrivacyItems(filteredList)
        updateTotalReward()
    }

    /**
     * The first call for a banner starts loadSdkBanner and returns null. A provider is returned
     * only after a load was attempted, and changedSdkItemIndex prompts the view to rebind.
     */
    fun getBannerProvider(feedListItem: FeedListItem): SdkBannerProvider? {
        return if (feedListItem is FeedListItem.SdkBanner) {
            if (isLoadAttemptedBannerAd(feedListItem.nativeAd)) {
                bannerProviderLoader.getBannerProvider(feedListItem.nativeAd)
            } else {
                loadSdkBanner(feedListItem)
                null
            }
        } else {
            null
        }
    }

    fun getSdkRenderer(nativeAd: NativeAd): SdkRenderer? {
        return sdkAdsLoader.getSdkRenderer(nativeAd)
    }

    fun isLoadAttemptedBannerAd(nativeAd: NativeAd): Boolean {
        return bannerProviderLoader.hasAttemptedBannerLoad(nativeAd)
    }

    fun isLoadAttemptedSdkAd(nativeAd: NativeAd): Boolean {
        return sdkAdsLoader.hasAdLoadAttempted(nativeAd)
    }

    /**
     * SDK ads and banners count only when their loader reports a fill. Example: a list with only
     * SdkAd items, no SDK fill and empty topOffers gives false.
     */
    fun itemsAvailable(): Boolean {
        val directAdItemCount = feedListItems.value?.count { it !is FeedListItem.UiObjects && it !is FeedListItem.SdkBanner && it !is FeedListItem.SdkAd } ?: 0
        val sdkAdItemCount = feedListItems.value?.count { it is FeedListItem.SdkAd } ?: 0
        val sdkBannerItemCount = feedListItems.value?.count { it is FeedListItem.SdkBanner } ?: 0
        return directAdItemCount > 0 ||
            (sdkAdItemCount > 0 && isSdkFilled()) ||
            (sdkBannerItemCount > 0 && isBannerFilled()) ||
            !topOffers.value.isNullOrEmpty()
    }

    /**
     * A refresh resets all feed state first; without it, the fetch is skipped if a feed fetch is
     * already running.
     */
    fun load(refresh: Boolean) {
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }

        if (refresh) {
            resetFeed()
        }
        fetchFeedItems(refresh)
    }

    /**
     * SDK stays in loadingTypes until onComplete or onSdkAdsNoFill clears it.
     */
    fun loadSdkAds() {
        addLoadingType(LoadingType.SDK)
        sdkAdsLoader.loadAds(
            feedListItems.value ?: emptyList(),
            object : FeedSdkAdsLoader.SdkLoadEventListener {
                override fun onComplete() {
                    clearLoadingType(LoadingType.SDK)
                    // Any SdkAd left without a renderer is marked failed, so the next cache read
                    // drops it.
                    feedListItems.value?.filterIsInstance<FeedListItem.SdkAd>()?.forEach { sdkAd ->
                        if (sdkAdsLoader.getSdkRenderer(sdkAd.nativeAd) == null) {
                            failedAdIds.add(sdkAd.ad.id)
                        }
                    }
                }

                // On no fill, every SdkAd id in the list is marked failed and the empty check
                // runs.
                override fun onSdkAdsNoFill() {
                    clearLoadingType(LoadingType.SDK)
                    notifyIfEmpty()
                    feedListItems.value?.filterIsInstance<FeedListItem.SdkAd>()?.map { it.ad.id }?.let {
                        failedAdIds.addAll(it)
                    }
                }

                override fun onNotifyItemChanged(itemIndex: Int) {
                    changedSdkItemIndex.value = itemIndex
                }
            }
        )
    }

    /**
     * The empty check runs for any item type, but only an SdkBanner is marked failed.
     */
    fun onBannerError(feedListItem: FeedListItem) {
        if (feedListItem is FeedListItem.SdkBanner) {
            bannerProviderLoader.onBannerRefreshFailed(feedListItem.nativeAd)
            failedAdIds.add(feedListItem.ad.id)
        }
        notifyIfEmpty()
    }

    override fun onCleared() {
        BuzzLog.i(TAG, "onCleared")
        super.onCleared()
        // Feed work and the total reward bag are both disposed here.
        feedDisposables.dispose()
        totalRewardDisposableBag.dispose()
    }

    fun onHtmlLoadFinished() {
        finishLoading(LoadingType.HTML)
    }

    fun onHtmlLoading() {
        addLoadingType(LoadingType.HTML)
    }

    /**
     * Needs the config flag, no running load, no error, and a scroll to or past the last real
     * item. Example: with the last real item at 7, position 7 returns true and 6 returns false.
     */
    fun shouldAutoLoad(lastVisiblePosition: Int): Boolean {
        val loading = loading.value ?: false
        val running = lastVisiblePosition >= findLastNonUiIndex()
        return feedConfig.isAutoLoadingEnabled() && !loading && error.value == null && running
    }

    fun updateTotalReward() {
        totalRewardUseCase.notifyDataChanged()
    }

    private fun fetchFeedItems(refresh: Boolean) {
        // isTypeLoading treats a null loadingTypes value as loading, so no fetch starts in that
        // case.
        if (isTypeLoading(LoadingType.FEED_LIST_ITEM)) {
            return
        }

        addLoadingType(LoadingType.FEED_LIST_ITEM)
        // The old error is cleared before fetching so that shouldAutoLoad is not blocked by it
        // once this load ends.
        error.value = null
        feedDisposables.add(
            feedListItemLoader
                .fetch(refresh, FeedAdTypes.getAdTypesForHome(), null, isCacheOnly())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        loadFromCache()
                        finishLoading(LoadingType.FEED_LIST_ITEM)
                    },
                    { throwable ->
                        BuzzLog.e(TAG, "$throwable", throwable)
                        // On failure the cache is still shown, and the error is published before
                        // the loading type is removed.
                        loadFromCache()
                        error.value = throwable
                        finishLoading(LoadingType.FEED_LIST_ITEM)
                    }
                )
        )
    }

    /**
     * Removes every entry of the type, unlike finishLoading, which removes only one.
     */
    private fun clearLoadingType(type: LoadingType) {
        loadingTypes.value = (loadingTypes.value?.toMutableList() ?: mutableListOf()).filterNot { it == type }.toMutableList()
    }

    private fun loadSdkBanner(feedListItem: FeedListItem) {
        if (feedListItem !is FeedListItem.SdkBanner) return

        val nativeAd = feedListItem.nativeAd
        addLoadingType(LoadingType.SDK_BANNER)

        // Banner loads share feedDisposables, so a refresh cancels them along with the feed fetch.
        feedDisposables.add(
            bannerProviderLoader
                .loadBannerProvider(appContext, nativeAd)
                .subscribe(
                    {
                        finishLoading(LoadingType.SDK_BANNER)
                        changedSdkItemIndex.value = indexOfItem(feedListItem)
                    },
                    {
                        finishLoading(LoadingType.SDK_BANNER)
                        onBannerError(feedListItem)
                    }
                )
        )
    }

    private fun isTypeLoading(type: LoadingType): Boolean {
        return loadingTypes.value?.contains(type) ?: true
    }

    private fun addSpotlightAndPrivacyItems(feedItemList: List<FeedListItem>): List<FeedListItem> {
        return mutableListOf<FeedListItem>().apply {
            add(FeedListItem.Spotlight)
            addAll(feedItemList)
            add(FeedListItem.PrivacyPolicy)
        }
    }

    /**
     * Returns 0 when there is no list, and indexOf gives -1 when the item is absent.
     */
    private fun indexOfItem(feedListItem: FeedListItem): Int {
        return feedListItems.value?.indexOf(feedListItem) ?: 0
    }

    private fun addLoadingType(type: LoadingType) {
        loadingTypes.value = (loadingTypes.value?.toMutableList() ?: mutableListOf()).apply {
            add(type)
        }
    }

    /**
     * Removes only the first matching entry, so two overlapping HTML loads need two finishes
     * before loading turns false.
     */
    private fun finishLoading(type: LoadingType) {
        loadingTypes.value = (loadingTypes.value?.toMutableList() ?: mutableListOf()).apply {
            remove(type)
        }
    }

    /**
     * Logs errors from the total reward stream, so they do not reach RxJava's global error
     * handler.
     */
    private class ErrorLogConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            BuzzLog.e(TAG, "", t)
        }

        companion object {
            val instance = ErrorLogConsumer()
        }
    }

    companion object {
        private const val TAG = "FeedHomeViewModel"
    }
}
