/*
 * Loads feed items by starting an ad request and, when asked, an article request at the same time,
 * then merges both results through a blender into one list. load returns a Single that starts the
 * loaders only when subscribed. Both loader callbacks write into shared local variables and then
 * call handleResponse. handleResponse waits until every enabled request has answered before it
 * emits. reset swaps in fresh loaders for the same unit, and save always throws.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.datasource

import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.core.ad.AdRequestConfig
import com.zenvitec.buzzad.benefit.core.ad.AdType
import com.zenvitec.buzzad.benefit.core.ad.AdsLoader
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.network.ApiException
import com.zenvitec.buzzad.benefit.core.unit.UnitManager
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticleLoader
import com.zenvitec.buzzad.benefit.presentation.common.CompatibilityChecker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.blender.Blender
import com.zenvitec.buzzad.benefit.presentation.feed.blender.DefaultBlender
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import io.reactivex.Single
import io.reactivex.SingleEmitter

/**
 * The two loaders are var so that reset can replace them. The blender is set once at construction
 * and is never replaced.
 */
class RemoteFeedItemDataSource(
    private val feedConfig: FeedConfig,
    private val defaultBlender: Blender,
    private var adsLoader: AdsLoader,
    private var articlesLoader: NativeArticleLoader
) : FeedItemDataSource {
    private val unitId: String = feedConfig.unitId

    /**
     * Builds the blender from the benefit settings that the unit manager returns for
     * feedConfig.unitId, and creates both loaders for that same unit id.
     */
    constructor(feedConfig: FeedConfig, unitManager: UnitManager) : this(
        feedConfig = feedConfig,
        defaultBlender = DefaultBlender(unitManager.getBenefitSettings(feedConfig.unitId)),
        adsLoader = AdsLoader(feedConfig.unitId),
        articlesLoader = NativeArticleLoader(feedConfig.unitId)
    )

    override fun load(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean
    ): Single<List<FeedListItem>> {
        return loadFeedItems(
            refresh,
            revenueTypes,
            categories,
            cpsCategories,
            loadArticles
        )
    }

    /**
     * loadAdsAndArticles reads the loader fields when it runs, so only subscriptions made after
     * this call use the new loaders. Listeners already registered on the old loaders still hold
     * their own emitters.
     */
    override fun reset() {
        adsLoader = AdsLoader(unitId)
        articlesLoader = NativeArticleLoader(unitId)
    }

    /**
     * The body is a throw expression, so every call ends in an IllegalAccessException.
     */
    @Throws(IllegalAccessException::class)
    override fun save(feedListItems: List<FeedListItem>) = throw IllegalAccessException("Remote does not support saving items")

    private fun loadFeedItems(
        refresh: Boolean,
        revenueTypes: Array<String>?,
        categories: Array<String>?,
        cpsCategories: Array<String>?,
        loadArticles: Boolean
    ): Single<List<FeedListItem>> {
        // Nothing is requested until subscription. Each subscription starts its own ad request,
        // plus an article request when loadArticles is true, using this instance's loaders as they
        // are at that moment.
        return Single.create { emitter ->
            loadAdsAndArticles(
                loadArticles,
                this,
                refresh,
                revenueTypes,
                categories,
                cpsCategories,
                emitter
            )
        }
    }

    private fun loadAdsAndArticles(
        feedContentEnabled: Boolean,
        dataSource: RemoteFeedItemDataSource,
        isRefresh: Boolean,
        feedAdRevenueTypes: Array<String>?,
        feedAdCategories: Array<String>?,
        feedAdCpsCategories: Array<String>?,
        emitter: SingleEmitter<List<FeedListItem>>
    ) {
        // Both listener objects share these four locals. Each callback fills its own slot and then
        // passes all four current values to handleResponse, so the later of the two answers sees
        // both results.
        var loadedAds: List<Ad>? = null
        var loadedArticles: List<NativeArticle>? = null
        var adError: AdError? = null
        var articleError: AdError? = null
        // The ad request leaves count null, takes its supported types from getFeedAdTypes, and
        // passes the refresh flag and all three filter arrays through unchanged, including nulls.
        dataSource.adsLoader.load(
            object : AdsLoader.OnAdsLoadedListener {
                override fun onAdsLoaded(ads: MutableCollection<Ad>) {
                    // An empty ad collection is treated as a failure with EMPTY_RESPONSE. In that
                    // case loadedAds stays null and adError is set.
                    if (ads.isEmpty()) {
                        onError(AdError(ApiException.ErrorType.EMPTY_RESPONSE))
                        return
                    }
                    loadedAds = ads.toList()
                    dataSource.handleResponse(
                        emitter,
                        loadedAds,
                        loadedArticles,
                        adError,
                        articleError,
                        feedContentEnabled,
                        dataSource.defaultBlender
                    )
                }

                override fun onError(exception: AdError) {
                    adError = exception
                    dataSource.handleResponse(
                        emitter,
                        loadedAds,
                        loadedArticles,
                        adError,
                        articleError,
                        feedContentEnabled,
                        dataSource.defaultBlender
                    )
                }
            },
            AdRequestConfig.Builder()
                .count(null)
                .supportedTypes(dataSource.getFeedAdTypes(dataSource.feedConfig))
                .refresh(isRefresh)
                .revenueTypes(feedAdRevenueTypes)
                .categories(feedAdCategories)
                .cpsCategories(feedAdCpsCategories)
                .build()
        )
        // When articles are off, no article request is made, and handleResponse does not wait for
        // articles.
        if (feedContentEnabled) {
            // Requests DEFAULT_ARTICLE_COUNT articles in feedConfig.articleCategories, using the
            // same refresh flag as the ad request.
            dataSource.articlesLoader.loadArticles(
                object : NativeArticleLoader.OnArticlesLoadedListener {
                    override fun onLoadError(error: AdError) {
                        articleError = error
                        dataSource.handleResponse(
                            emitter,
                            loadedAds,
                            loadedArticles,
                            adError,
                            articleError,
                            feedContentEnabled,
                            dataSource.defaultBlender
                        )
                    }

                    override fun onArticlesLoaded(nativeArticles: MutableCollection<NativeArticle>) {
                        loadedArticles = nativeArticles.toList()
                        dataSource.handleResponse(
                            emitter,
                            loadedAds,
                            loadedArticles,
                            adError,
                            articleError,
                            feedContentEnabled,
                            dataSource.defaultBlender
                        )
                    }
                },
                DEFAULT_ARTICLE_COUNT,
                dataSource.feedConfig.articleCategories,
                isRefresh
            )
        }
    }

    private fun handleResponse(
        emitter: SingleEmitter<List<FeedListItem>>,
        ads: List<Ad>?,
        articles: List<NativeArticle>?,
        adError: AdError?,
        articleError: AdError?,
        articlesEnabled: Boolean,
        blender: Blender
    ) {
        // If each loader calls back once, the first callback to arrive returns early at one of
        // these two checks, and only the later callback sends the terminal signal.
        if (articlesEnabled && articles == null && articleError == null) {
            // Do nothing if we're enabling articles and neither has returned yet
            return
        }
        if (ads == null && adError == null) {
            // Do nothing if neither has returned yet
            return
        }
        // With articles enabled, there are three outcomes. If ads fail and articles succeed, the
        // result is blend(unitId, empty, articles). If ads succeed and articles fail, the result
        // is blend(unitId, ads, empty). If both fail, the Single signals adError and the article
        // error is dropped.
        if (adError != null && (!articlesEnabled || articleError != null)) {
            // Ads failed and there are no articles to show instead
            // emitter may have been disposed, try to signal error if it hasn't been disposed
            emitter.tryOnError(adError)
        } else {
            val feedListItems = blender.blend(feedConfig.unitId, ads ?: emptyList(), articles ?: emptyList())

            // emitter may have been disposed, signal if not
            emitter.onSuccess(feedListItems)
        }
    }

    /**
     * Builds a new list on each load. It always starts with NATIVE, SDK and SDK_BANNER_LARGE, then
     * appends HTML, VAST and IMAGE in that order when their checks pass. For example, with HTML
     * off, video available and images on, the result is NATIVE, SDK, SDK_BANNER_LARGE, VAST,
     * IMAGE.
     */
    private fun getFeedAdTypes(feedConfig: FeedConfig): MutableList<AdType> {
        val feedAdTypeList: MutableList<AdType> = mutableListOf<AdType>()
        feedAdTypeList.add(AdType.NATIVE)
        feedAdTypeList.add(AdType.SDK)
        feedAdTypeList.add(AdType.SDK_BANNER_LARGE)
        if (feedConfig.isHtmlTypeEnabled) {
            feedAdTypeList.add(AdType.HTML)
        }
        if (CompatibilityChecker().isVideoAvailable()) {
            feedAdTypeList.add(AdType.VAST)
        }
        if (feedConfig.isImageTypeEnabled) {
            feedAdTypeList.add(AdType.IMAGE)
        }

        return feedAdTypeList
    }

    companion object {
        private const val DEFAULT_ARTICLE_COUNT = 30
    }
}
