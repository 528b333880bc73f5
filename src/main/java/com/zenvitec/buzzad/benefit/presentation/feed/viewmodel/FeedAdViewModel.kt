/*
 * Drives a feed screen's list: it waits until a remote config has arrived, a tab index is set and
 * the screen has resumed, then applies that tab's filter settings and loads items from the
 * loader's cache or the network. Fetches run on the io scheduler, and every fetch result leads to
 * rebuildFeedList, which re-reads the cache, drops blocked ads and wraps the items with a filter
 * header and a privacy-policy footer. Pending work of each kind is tracked as entries in
 * loadingTypes, and `loading` is true while any entry remains. Ads that fail or do not fill go
 * into blockedAdIds, so the next rebuild leaves them out. Subscriptions live in a
 * CompositeDisposable that clearState replaces and onCleared disposes.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.adnadloader.SdkBannerProvider
import com.zenvitec.adnadloader.SdkRenderer
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfigService
import com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedBannerProviderLoader
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.domain.TotalRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRequestData
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

internal class FeedAdViewModel(
    private val context: Context,
    private val privacyPolicyUseCase: PrivacyPolicyUseCase,
    private val sdkLoader: FeedSdkAdsLoader,
    private val bannerProviderLoader: FeedBannerProviderLoader,
    private val feedListItemLoader: FeedListItemLoader,
    private val totalRewardUseCase: TotalRewardUseCase,
    private val feedRemoteConfigService: FeedRemoteConfigService,
) : ViewModel() {

    /**
     * An empty string means no filter: requestDataFor then passes null instead. resetFeed,
     * applyTabConfig and onFilterChanged overwrite it.
     */
    var currentFilter = ""

    val filterNames = MutableLiveData<List<String>?>()
    val isFilterVisible = MutableLiveData(false)
    val feedListItems = MutableLiveData<List<FeedListItem>?>()
    val isNewUiEnabled = MutableLiveData<Boolean>()
    val loading = MutableLiveData(false)
    val error = MutableLiveData<Throwable?>()
    val changedSdkItemIndex = MutableLiveData<Int>()
    /**
     * Fired with no payload after onFilterChanged has rebuilt the list.
     */
    val loadIfSpaceAvailable = SingleLiveEvent<Void>()

    /**
     * One kind for each source of pending work. The same kind may appear more than once in
     * loadingTypes, for example two banners loading at once.
     */
    private enum class LoadType {
        FEED_LIST_ITEM,
        SDK,
        SDK_BANNER,
        HTML,
    }

    /**
     * Kept as a list rather than a set so that overlapping loads of one kind are counted.
     * `loading` turns false only once the list is empty.
     */
    private val loadingTypes = MutableLiveData<MutableList<LoadType>>(mutableListOf())
    val remoteConfig = MutableLiveData<FeedRemoteConfig?>()

    /**
     * Declared var because clearState swaps in a new instance after clearing the old one.
     */
    private var disposables = CompositeDisposable()
    private var resumed = false
    /**
     * -1 means no tab has been set yet, and applyPendingTab waits while it stays -1.
     */
    private var tabIndex: Int = -1
    /**
     * Holds ad ids that failed or did not fill. rebuildFeedList drops AdHolder items whose ad.id
     * is in this set, and resetFeed does not empty it.
     */
    private val blockedAdIds = mutableSetOf<Long>()

    init {
        // Registered before any load starts, so every later change to loadingTypes is mirrored
        // into `loading`.
        observeLoadingTypes()
        loadRemoteConfig()
        observeNewUiEnabled()
    }

    private fun observeNewUiEnabled() {
        // Errors are swallowed, so isNewUiEnabled keeps no value if the stream fails.
        feedRemoteConfigService.isNewUiEnabled()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isEnabled -> isNewUiEnabled.value = isEnabled },
                { /* ignore */ },
            )
    }

    private fun observeLoadingTypes() {
        loadingTypes.observeForever { types ->
            loading.value = types.isNotEmpty()
        }
    }

    private fun loadRemoteConfig() {
        // Stores the config and then tries to apply the pending tab. If setTabIndex and onResume
        // have already run, the tab is applied here.
        feedRemoteConfigService.feedRemoteConfig
            .doOnSuccess { config ->
                remoteConfig.value = config
                applyPendingTab()
            }
            .subscribe(
                {},
                { error ->
                    BuzzLog.e(TAG, "Failed to load FeedRemoteConfigRecord", error)
                },
            )
    }

    /**
     * Runs only when three things hold: the config is loaded, a tab is set and the screen has
     * resumed. It is called from each of those three events, so whichever comes last does the
     * work. For example, setTabIndex(0) and then onResume both return early, and the config's
     * arrival applies tab 0.
     */
    private fun applyPendingTab() {
        val config = remoteConfig.value ?: return
        if (tabIndex == -1 || !resumed) return
        // filterNames가 이미 설정되었다면 이미 탭을 처리한 것
        if (filterNames.value != null) return
        applyTabConfig(config, tabIndex)
    }

    fun onResume() {
        resumed = true
        applyPendingTab()
    }

    fun setTabIndex(tabIndex: Int) {
        this.tabIndex = tabIndex
        applyPendingTab()
    }

    private fun isBannerFilled(): Boolean {
        return bannerProviderLoader.isFilled()
    }

    private fun isAdnFilled(): Boolean {
        return sdkLoader.isAdnFilled()
    }

    /**
     * Clears the loader, list, error, loading entries and SDK loader state. clearState then drops
     * in-flight subscriptions so late results cannot refill the wiped list.
     */
    private fun resetFeed() {
        feedListItemLoader.reset()
        feedListItems.value = null
        currentFilter = resolveFilter(remoteConfig.value)
        error.value = null
        loading.value = false
        loadingTypes.value = mutableListOf()
        sdkLoader.clear()
        clearState()
    }

    /**
     * Picks the tab's first filter name when the filter UI is on, otherwise "". For example, names
     * ["A","B"] give "A". It expects a non-empty name list, because [0] on an empty list throws.
     */
    private fun resolveFilter(config: FeedRemoteConfig?): String {
        if (config == null || !config.isFilterUiEnabled(tabIndex)) return ""
        return config.getFilterNames(tabIndex)[0]
    }

    /**
     * Uses the network only when the cache for the current request is empty, and then as a
     * refresh. Otherwise it rebuilds straight from the cache.
     */
    private fun loadFromCache() {
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }
        // A null from requestDataFor becomes an AdError and stops the load.
        val requestData = requestDataFor(remoteConfig.value) ?: run {
            error.value = AdError(IllegalStateException("Remote Config is not loaded or Invalid Tab / Filter"))
            return
        }
        val cache = feedListItemLoader.loadCache(
            false,
            requestData.revenueTypes,
            requestData.categories,
            requestData.cpsCategories,
            requestData.shouldLoadArticle,
        )
        if (cache.isEmpty()) {
            fetchFeed(refresh = true)
        } else {
            rebuildFeedList()
        }
    }

    private fun reloadIfConfigured() {
        if (remoteConfig.value != null) {
            loadFromCache()
        }
    }

    /**
     * Builds the list from the loader's cache, not from a fetch result, so every path shows the
     * same cached data. Filtering touches only AdHolder items; everything else passes through.
     */
    private fun rebuildFeedList() {
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }
        val requestData = requestDataFor(remoteConfig.value) ?: run {
            error.value = AdError(IllegalStateException("Remote Config is not loaded or Invalid Tab / Filter"))
            return
        }
        val list = feedListItemLoader.loadCache(
            false,
            requestData.revenueTypes,
            requestData.categories,
            requestData.cpsCategories,
            requestData.shouldLoadArticle,
        ).filter { item ->
            when (item) {
                is FeedListItem.AdHolder -> !blockedAdIds.contains(item.ad.id)
                else -> true
            }
        }
        feedListItems.value = buildFeedItems(list)
        updateTotalReward()
    }

    /**
     * Content items count on their own. SDK ad slots count only if the ADN loader reports a fill,
     * and banner slots only if the banner loader does. For example, a list made only of two SdkAd
     * items with no ADN fill is not available.
     */
    fun itemsAvailable(): Boolean {
        val itemCount = feedListItems.value?.count { item ->
            item !is FeedListItem.UiObjects && item !is FeedListItem.SdkBanner && item !is FeedListItem.SdkAd
        } ?: 0
        val sdkAdsCount = feedListItems.value?.count { item -> item is FeedListItem.SdkAd } ?: 0
        val bannerAdsCount = feedListItems.value?.count { item -> item is FeedListItem.SdkBanner } ?: 0
        return itemCount > 0 || sdkAdsCount > 0 && isAdnFilled() || bannerAdsCount > 0 && isBannerFilled()
    }

    /**
     * With refresh=true, all feed state is wiped before fetching. With refresh=false, current
     * items and state are kept.
     */
    fun load(refresh: Boolean) {
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }
        if (requestDataFor(remoteConfig.value) == null) {
            error.value = AdError(IllegalStateException("Remote Config is not loaded or Invalid Tab / Filter"))
            return
        }
        if (refresh) {
            resetFeed()
        }
        fetchFeed(refresh)
    }

    /**
     * Both onSdkAdsNoFill and onComplete remove every SDK entry, however many loadSdkAds calls
     * added them. Ids blocked here affect only the next rebuildFeedList; the current list is not
     * changed.
     */
    fun loadSdkAds() {
        addLoadingType(LoadType.SDK)
        sdkLoader.loadAds(feedListItems.value ?: listOf(), object : FeedSdkAdsLoader.SdkLoadEventListener {
            override fun onSdkAdsNoFill() {
                removeAllLoadingTypes(LoadType.SDK)
                // The empty check runs before the SDK ads are blocked, so it still sees the
                // current list.
                updateEmptyError()
                feedListItems.value?.let { items ->
                    blockedAdIds.addAll(items.filterIsInstance<FeedListItem.SdkAd>().map { it.ad.id })
                }
            }

            override fun onNotifyItemChanged(index: Int) {
                changedSdkItemIndex.value = index
            }

            override fun onComplete() {
                removeAllLoadingTypes(LoadType.SDK)
                // An SdkAd with no renderer after loading finished is treated as unfilled and
                // blocked.
                feedListItems.value?.let { items ->
                    items.filterIsInstance<FeedListItem.SdkAd>().forEach { feedListItem ->
                        if (sdkLoader.getSdkRenderer(feedListItem.nativeAd) == null) {
                            blockedAdIds.add(feedListItem.ad.id)
                        }
                    }
                }
            }
        })
    }

    fun getSdkRenderer(nativeAd: NativeAd): SdkRenderer? {
        return sdkLoader.getSdkRenderer(nativeAd)
    }

    /**
     * The first request for a banner starts its load and returns null. Once a load has been
     * attempted, the result is whatever the banner loader holds. changedSdkItemIndex then tells
     * the view to rebind.
     */
    fun getBannerProvider(feedListItem: FeedListItem): SdkBannerProvider? {
        if (feedListItem !is FeedListItem.SdkBanner) {
            return null
        }
        return if (isLoadAttemptedBannerAd(feedListItem.nativeAd)) {
            bannerProviderLoader.getBannerProvider(feedListItem.nativeAd)
        } else {
            loadSdkBanner(feedListItem)
            null
        }
    }

    /**
     * Gives 0 when the list is null and -1 when the item is not in it.
     */
    private fun indexOfItem(feedListItem: FeedListItem): Int {
        return feedListItems.value?.indexOf(feedListItem) ?: 0
    }

    fun isLoadAttemptedBannerAd(nativeAd: NativeAd): Boolean {
        return bannerProviderLoader.hasAttemptedBannerLoad(nativeAd)
    }

    fun isLoadAttemptedSdkAd(nativeAd: NativeAd): Boolean {
        return sdkLoader.hasAdLoadAttempted(nativeAd)
    }

    /**
     * Only one feed fetch runs at a time, enforced by the FEED_LIST_ITEM entry. The error is
     * cleared before the request.
     */
    private fun fetchFeed(refresh: Boolean) {
        if (!privacyPolicyUseCase.isAccepted()) {
            error.value = AdError(IllegalStateException("Privacy Policy is not accepted"))
            return
        }
        val requestData = requestDataFor(remoteConfig.value) ?: run {
            error.value = AdError(IllegalStateException("Remote Config is not loaded or Invalid Tab / Filter"))
            return
        }
        if (isLoadingType(LoadType.FEED_LIST_ITEM)) {
            return
        }
        addLoadingType(LoadType.FEED_LIST_ITEM)
        error.value = null
        val disposable =
            feedListItemLoader.fetch(
                refresh,
                requestData.revenueTypes,
                requestData.categories,
                requestData.cpsCategories,
                requestData.shouldLoadArticle,
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ feedItemList ->
                    rebuildFeedList()
                    removeLoadingType(LoadType.FEED_LIST_ITEM)
                }, { throwable ->
                    BuzzLog.e(TAG, "$throwable", throwable)
                    // The list is rebuilt from the cache before the error is published, so cached
                    // items stay visible next to the error.
                    rebuildFeedList()
                    error.value = throwable
                    removeLoadingType(LoadType.FEED_LIST_ITEM)
                })
        disposables.add(disposable)
    }

    /**
     * Layout: an optional Filter header, then the items, then PrivacyPolicy last. For example, a
     * visible filter plus 3 items gives 5 entries.
     */
    private fun buildFeedItems(feedItemList: List<FeedListItem>): MutableList<FeedListItem> {
        val result = mutableListOf<FeedListItem>()
        if (isFilterVisible.value == true) {
            result.add(FeedListItem.Filter(filterNames.value.orEmpty()))
        }

        result.addAll(feedItemList)
        result.add(FeedListItem.PrivacyPolicy)
        return result
    }

    private fun loadSdkBanner(feedListItem: FeedListItem) {
        if (feedListItem !is FeedListItem.SdkBanner) return

        val nativeAd = feedListItem.nativeAd

        // No scheduler operators are applied here, so the callbacks run on whatever thread the
        // banner loader emits on.
        addLoadingType(LoadType.SDK_BANNER)
        val disposable =
            bannerProviderLoader.loadBannerProvider(context, nativeAd)
                .subscribe({ bannerProvider ->
                    removeLoadingType(LoadType.SDK_BANNER)
                    // Posts the banner's position so the view rebinds that row and calls
                    // getBannerProvider again.
                    changedSdkItemIndex.value = indexOfItem(feedListItem)
                }, { error ->
                    removeLoadingType(LoadType.SDK_BANNER)
                    onBannerError(feedListItem)
                })
        disposables.add(disposable)
    }

    /**
     * SdkBanner 컴포넌트에서 AD Loading 중 에러가 발생할 경우 호출되는 메소드 <br>
     * 해당 AD를 더 이상 로드하지 않도록 차단하거나, Ad Empty 처리 로직을 수행한다.
     * @param feedListItem NativeAd를 가지고 있는 FeedListItem
     */
    fun onBannerError(feedListItem: FeedListItem) {
        // Only banner items are marked failed and blocked, but the empty check runs for any item.
        if (feedListItem is FeedListItem.SdkBanner) {
            bannerProviderLoader.onBannerRefreshFailed(feedListItem.nativeAd)
            blockedAdIds.add(feedListItem.ad.id)
        }
        updateEmptyError()
    }

    private fun updateEmptyError() {
        // Raises the empty error only when nothing is loading, so a pending load is never reported
        // as empty.
        if (loading.value != true && !itemsAvailable()) {
            error.value = AdError(ApiException.ErrorType.EMPTY_RESPONSE)
        }
    }

    override fun onCleared() {
        BuzzLog.i(TAG, "onCleared")
        super.onCleared()
        // Disposes the current composite, which holds every subscription added since the last
        // clearState.
        disposables.dispose()
    }

    fun onFilterChanged(filterType: String) {
        // Picking the active filter again does nothing.
        if (filterType == currentFilter) return
        clearState()
        currentFilter = filterType
        error.value = null
        // Shows the new filter from the cache without a network call.
        rebuildFeedList()
        loadIfSpaceAvailable.call()
    }

    private fun clearState() {
        disposables.clear()
        disposables = CompositeDisposable()
        // Dropping all entries sets `loading` to false through the observer.
        loadingTypes.value = mutableListOf()
    }

    private fun applyTabConfig(config: FeedRemoteConfig, tabIndex: Int) {
        // Filter names and visibility are set before reloading, because buildFeedItems reads both.
        filterNames.value = config.getFilterNames(tabIndex)
        isFilterVisible.value = config.isFilterUiEnabled(tabIndex)
        currentFilter = resolveFilter(config)
        reloadIfConfigured()
    }

    fun updateTotalReward() {
        totalRewardUseCase.notifyDataChanged()
    }

    fun onHtmlLoadFinished() {
        removeLoadingType(LoadType.HTML)
    }

    fun onHtmlLoading() {
        addLoadingType(LoadType.HTML)
    }

    private fun requestDataFor(config: FeedRemoteConfig?): FeedRequestData? {
        if (config == null) return null
        // A blank filter is sent as null.
        return config.getRequestData(
            tabIndex,
            currentFilter.takeIf { it.isNotEmpty() },
        )
    }

    // UiObjects가 아닌 마지막 아이템의 인덱스를 반환 (없으면 -1)
    private fun findLastUiObjectsEnd(): Int {
        return feedListItems.value?.indexOfLast { it !is FeedListItem.UiObjects }
            ?: -1
    }

    /**
     * 로딩 중이 아니고, 에러가 없고, 마지막 아이템에 도달했으며, 자동 로드가 활성화되어 있으면 자동 로드 조건을 만족한다.
     * @param lastVisiblePosition 마지막으로 보여진 아이템의 위치
     * @return 자동 로드 조건을 만족하면 true, 아니면 false
     */
    fun shouldAutoLoad(lastVisiblePosition: Int): Boolean {
        val isLoading = loading.value ?: false
        // For example, if the last non-UiObjects item is at 9, position 9 counts as the end. With
        // a null or empty list the end is -1, so any position counts.
        val isLastItem = lastVisiblePosition >= findLastUiObjectsEnd()
        val config = remoteConfig.value
        return config != null &&
            config.autoLoadingEnabled &&
            !isLoading &&
            error.value == null &&
            isLastItem
    }

    private fun addLoadingType(loadingType: LoadType) {
        // Works on a copy and assigns a new list, because changing the held list in place would
        // not notify the observer.
        val loadingTypes = loadingTypes.value?.toMutableList() ?: mutableListOf()
        loadingTypes.add(loadingType)
        this.loadingTypes.value = loadingTypes
    }

    private fun removeLoadingType(loadingType: LoadType) {
        val loadingTypes = loadingTypes.value?.toMutableList() ?: mutableListOf()
        // Removes a single entry: [SDK_BANNER, SDK_BANNER] becomes [SDK_BANNER].
        loadingTypes.remove(loadingType)
        this.loadingTypes.value = loadingTypes
    }

    // 같은 타입의 로딩을 모두 제거
    private fun removeAllLoadingTypes(loadingType: LoadType) {
        val loadingTypes = loadingTypes.value?.toMutableList() ?: mutableListOf()
        // For example, [SDK, HTML, SDK] with SDK becomes [HTML].
        this.loadingTypes.value = loadingTypes.filter { it != loadingType }.toMutableList()
    }

    private fun isLoadingType(loadingType: LoadType): Boolean {
        // A null list counts as loading, which blocks fetchFeed.
        return loadingTypes.value?.contains(loadingType) ?: true
    }

    companion object {
        private const val TAG = "FeedAdViewModel"
    }
}
