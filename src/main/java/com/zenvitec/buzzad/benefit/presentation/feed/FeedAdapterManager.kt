/*
 * Combines several per-kind adapters into one RecyclerView ListAdapter by dispatching each
 * FeedListItem on its view type; the per-kind adapters are articles, native ads, CPS ads, SDK ads,
 * SDK banners, the filter bar, the privacy banner and HTML ads. Creating and binding views is
 * handed to the matching sub-adapter, and the current session id and launcher are pushed into that
 * sub-adapter just before each bind. The view model drives two LiveData streams: filter names,
 * which refill the filter chips, and the new-UI flag, which is passed to every adapter that
 * supports it before UiChangedListener fires. Filter taps, HTML load results and banner errors
 * flow back into the view model. refresh swaps in a new filter adapter and subscribes to the
 * new-UI flag again.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.DefaultCpsAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.HtmlAdView
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.ad.SdkBannerAdsAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.ArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.article.DefaultArticlesAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FeedFilter
import com.zenvitec.buzzad.benefit.presentation.feed.filter.FilterAdapter
import com.zenvitec.buzzad.benefit.presentation.feed.filter.OnFilterChangedListener
import com.zenvitec.buzzad.benefit.presentation.feed.privacy.FeedPrivacyPolicyBanner
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener

/**
 * Owns RecyclerView adapter lifecycle and new UI propagation.
 */
internal class FeedAdapterManager(
    context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private var sessionId: String?,
    config: FeedConfig,
    internal val viewModel: FeedAdViewModel,
    nativeAdEventListener: NativeAdEventListener,
    private val filterEventListener: FilterEventListener,
    private val uiChangedListener: UiChangedListener,
) {
    /**
     * Called from the filter adapter only when the tapped filter's type differs from
     * viewModel.currentFilter.
     */
    fun interface FilterEventListener {
        fun onClicked(filter: FeedFilter)
    }

    /**
     * Fired at the end of applyNewUiState, after every adapter has received the new flag, so the
     * host can redraw.
     */
    fun interface UiChangedListener {
        fun onUiChanged()
    }

    val sdkAdsAdapter = SdkAdsAdapter()
    val sdkBannerAdsAdapter = SdkBannerAdsAdapter()
    /**
     * Falls back to the BuzzAdBenefitBase instance's launcher when the config supplies none. The
     * value is copied into each sub-adapter on every bind.
     */
    private var launcher: Launcher = config.launcher ?: BuzzAdBenefitBase.getInstance().launcher
    val adsAdapter: AdsAdapter<*> = config.buildAdsAdapter()
    val cpsAdsAdapter: AdsAdapter<*> = config.buildCpsAdsAdapter()
    val articlesAdapter: ArticlesAdapter<*> = config.buildArticlesAdapter()
    /**
     * A var because refresh replaces it. onCreateViewHolder reads it with !! for FILTER rows, so
     * it must be non-null whenever a filter item is in the list.
     */
    var filterAdapter: FilterAdapter? = buildFilterAdapter(context, config)
    val listAdapter: ListAdapter<FeedListItem, RecyclerView.ViewHolder> =
        buildListAdapter(config, nativeAdEventListener)

    /**
     * Runs after every property initializer above, so applyNewUiState finds all adapters already
     * built. LiveData delivers its latest value once the owner is started, so the current flag is
     * applied straight away.
     */
    init {
        observeNewUi()
    }

    /**
     * The adapter starts with no filters and fills in when filterNames emits.
     * viewModel.onFilterChanged runs on every tap, while the outside listener runs only on a real
     * change.
     */
    private fun buildFilterAdapter(context: Context, config: FeedConfig): FilterAdapter =
        FilterAdapter(context, FeedThemeManager.get(config.unitId)).apply {
            filters = emptyList()
            onFilterChangedListener = OnFilterChangedListener { filter ->
                val isSameFilter = (filter.type == viewModel.currentFilter)
                if (!isSameFilter) filterEventListener.onClicked(filter)
                viewModel.onFilterChanged(filter.type)
            }
            // A null emission becomes an empty list, which clears the chips.
            viewModel.filterNames.observe(lifecycleOwner) { applyFilterNames(this, it.orEmpty()) }
        }

    /**
     * The list adapter is not rebuilt here. Its FILTER branch reads the filterAdapter property at
     * call time, so new filter rows use the replacement, and the fresh observation applies the
     * current new-UI flag to it.
     */
    fun refresh(context: Context, config: FeedConfig) {
        filterAdapter = buildFilterAdapter(context, config)
        observeNewUi()
    }

    private fun buildListAdapter(
        config: FeedConfig,
        nativeAdEventListener: NativeAdEventListener,
    ): ListAdapter<FeedListItem, RecyclerView.ViewHolder> =
        object : ListAdapter<FeedListItem, RecyclerView.ViewHolder>(
            object : DiffUtil.ItemCallback<FeedListItem>() {
                // Both checks use equals, so an item whose data changed counts as a removal plus
                // an insertion rather than an in-place rebind.
                override fun areItemsTheSame(oldItem: FeedListItem, newItem: FeedListItem): Boolean =
                    oldItem == newItem

                override fun areContentsTheSame(oldItem: FeedListItem, newItem: FeedListItem): Boolean =
                    oldItem == newItem
            },
        ) {
                // The item supplies its own view type, and onCreateViewHolder matches it against
                // ViewType ordinals, so the two must stay in step.
                override fun getItemViewType(position: Int): Int = getItem(position).viewType

                // Any view type not matched below falls through to adsAdapter, which serves plain
                // native ad rows.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    return if (viewType == FeedListItem.ViewType.ARTICLE.ordinal) {
                        articlesAdapter.onCreateViewHolder(parent, viewType)
                    } else if (viewType == FeedListItem.ViewType.SDK_AD.ordinal) {
                        sdkAdsAdapter.onCreateViewHolder(parent, viewType)
                    } else if (viewType == FeedListItem.ViewType.SDK_BANNER.ordinal) {
                        sdkBannerAdsAdapter.onCreateViewHolder(parent, viewType)
                    } else if (viewType == FeedListItem.ViewType.FILTER.ordinal) {
                        filterAdapter!!.onCreateViewHolder(parent, viewType)
                    } else if (viewType == FeedListItem.ViewType.PRIVACY_POLICY.ordinal) {
                        object : RecyclerView.ViewHolder(
                            FeedPrivacyPolicyBanner(parent.context).apply {
                                buzzAdTheme = FeedThemeManager.get(config.unitId)
                            },
                        ) {}
                    } else if (viewType == FeedListItem.ViewType.HTML_AD.ordinal) {
                        val view = LayoutInflater.from(parent.context).inflate(
                            R.layout.bzv_view_html_view, parent, false,
                        )
                        object : RecyclerView.ViewHolder(view) {}
                    } else if (viewType == FeedListItem.ViewType.CPS_AD.ordinal) {
                        // The CPS adapter's holder is nullable and is asserted non-null here.
                        cpsAdsAdapter.onCreateViewHolder(parent, viewType)!!
                    } else adsAdapter.onCreateViewHolder(parent, viewType)
                }

                // Each branch copies sessionId and launcher into the shared sub-adapter right
                // before delegating, so the bind always sees the manager's current values.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val feedListItem = getItem(position)
                    if (feedListItem is FeedListItem.Article) {
                        articlesAdapter.sessionId = sessionId
                        articlesAdapter.launcher = launcher
                        articlesAdapter.onBindViewHolder(
                            holder as ArticlesAdapter.ArticleViewHolder,
                            feedListItem.nativeArticle,
                        )
                    } else if (feedListItem is FeedListItem.SdkAd) {
                        val sdkAd = feedListItem.nativeAd
                        // An SDK ad is bound only after the view model has attempted to load it.
                        // Otherwise the bind starts loadSdkAds and leaves the holder as it is.
                        if (viewModel.isLoadAttemptedSdkAd(sdkAd)) {
                            sdkAdsAdapter.sessionId = sessionId
                            sdkAdsAdapter.launcher = launcher
                            val sdkRenderer = viewModel.getSdkRenderer(sdkAd)
                            sdkAdsAdapter.onBindViewHolder(holder, sdkRenderer, sdkAd)
                        } else {
                            viewModel.loadSdkAds()
                        }
                    } else if (feedListItem is FeedListItem.SdkBanner) {
                        val ad = feedListItem.nativeAd
                        val renderer = viewModel.getBannerProvider(feedListItem)
                        // A listener is created only when a banner provider exists, so
                        // onBannerError can be reported only for banners that have one.
                        val listener = if (renderer == null) null else SdkBannerListener(feedListItem)
                        sdkBannerAdsAdapter.sessionId = sessionId
                        sdkBannerAdsAdapter.launcher = launcher
                        sdkBannerAdsAdapter.onBindViewHolder(holder as SdkBannerAdsAdapter.ViewHolder, ad, renderer, listener)
                    } else if (feedListItem is FeedListItem.Filter) {
                        filterAdapter?.onBindViewHolder(holder, position)
                    } else if (feedListItem is FeedListItem.PrivacyPolicy) {
                        // Nothing to bind.
                    } else if (feedListItem is FeedListItem.HtmlAd) {
                        val htmlView = holder.itemView.findViewById<HtmlAdView>(R.id.htmlView)
                        htmlView.setSessionId(sessionId)
                        htmlView.launcher = launcher
                        // The HTML row stays hidden until HtmlAdEventListener.onHtmlLoaded makes it
                        // visible, so a slow or failed load never shows an empty frame; the view
                        // model is told a load is in flight before show() starts it.
                        holder.itemView.visibility = View.GONE
                        viewModel.onHtmlLoading()
                        // The listener keeps this holder, so a finished load reveals the same row
                        // it was bound to.
                        htmlView.setOnHtmlAdEventListener(HtmlAdEventListener(holder))
                        htmlView.show(feedListItem.ad)
                    } else if (feedListItem is FeedListItem.CpsAd) {
                        cpsAdsAdapter.sessionId = sessionId
                        cpsAdsAdapter.launcher = launcher
                        cpsAdsAdapter.onBindViewHolder(
                            holder as AdsAdapter.NativeAdViewHolder,
                            feedListItem.nativeAd,
                        )
                        // Removing before adding keeps repeated binds of the same ad from
                        // registering the listener twice.
                        feedListItem.nativeAd.removeNativeAdEventListener(nativeAdEventListener)
                        feedListItem.nativeAd.addNativeAdEventListener(nativeAdEventListener)
                    } else if (feedListItem is FeedListItem.NativeAdHolder) {
                        adsAdapter.sessionId = sessionId
                        adsAdapter.launcher = launcher
                        adsAdapter.onBindViewHolder(
                            holder as AdsAdapter.NativeAdViewHolder,
                            feedListItem.nativeAd,
                        )
                        feedListItem.nativeAd.removeNativeAdEventListener(nativeAdEventListener)
                        feedListItem.nativeAd.addNativeAdEventListener(nativeAdEventListener)
                    }
                }

                // Lets the banner adapter release what it holds before the base detach runs.
                override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
                    sdkBannerAdsAdapter.onDetachedFromRecyclerView(recyclerView)
                    super.onDetachedFromRecyclerView(recyclerView)
                }

                // Banner holders are handled entirely by the banner adapter and skip super. Other
                // holders destroy their HtmlAdView only when the itemView itself is one.
                override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                    if (holder is SdkBannerAdsAdapter.ViewHolder) {
                        sdkBannerAdsAdapter.onViewRecycled(holder)
                    } else {
                        if (holder.itemView is HtmlAdView) {
                            val htmlView = holder.itemView as HtmlAdView
                            htmlView.onDestroy()
                        }
                        super.onViewRecycled(holder)
                    }
                }

                // One listener per bound HTML row. Impressions and clicks need no handling here.
                inner class HtmlAdEventListener(
                    private val holder: RecyclerView.ViewHolder,
                ) : HtmlAdView.HtmlAdEventListener {

                    override fun onImpressed() = Unit

                    override fun onClicked() = Unit

                    /**
                     * Reveals the row hidden during bind and closes the load opened by
                     * onHtmlLoading.
                     */
                    override fun onHtmlLoaded() {
                        holder.itemView.visibility = View.VISIBLE
                        this@FeedAdapterManager.viewModel.onHtmlLoadFinished()
                    }

                    /**
                     * Closes the load as well but leaves the row GONE, so a failed ad takes no
                     * space.
                     */
                    override fun onHtmlLoadFailed(cause: Throwable) {
                        this@FeedAdapterManager.viewModel.onHtmlLoadFinished()
                    }
                }

                inner class SdkBannerListener(
                    private val feedSdkBanner: FeedListItem.SdkBanner,
                ) : SdkBannerAdsAdapter.SdkBannerRequestListener {

                    override fun onSuccess() = Unit

                    /**
                     * Reports the failed banner item so the view model can handle it.
                     */
                    override fun onError() {
                        this@FeedAdapterManager.viewModel.onBannerError(feedSdkBanner)
                    }
                }
            }

    /**
     * Each call adds another observer tied to lifecycleOwner; init and refresh both call it.
     */
    private fun observeNewUi() {
        viewModel.isNewUiEnabled.observe(lifecycleOwner) { isNewUiEnabled -> applyNewUiState(isNewUiEnabled) }
    }

    /**
     * Only the Default* implementations expose newUiEnabled, so adapters supplied through config
     * are left unchanged. The SDK adapter and the filter adapter, if present, are always updated.
     */
    private fun applyNewUiState(enabled: Boolean) {
        if (adsAdapter is DefaultAdsAdapter) {
            adsAdapter.newUiEnabled = enabled
        }
        if (articlesAdapter is DefaultArticlesAdapter) {
            articlesAdapter.newUiEnabled = enabled
        }
        if (cpsAdsAdapter is DefaultCpsAdsAdapter) {
            cpsAdsAdapter.newUiEnabled = enabled
        }
        sdkAdsAdapter.setNewUiEnabled(enabled)
        filterAdapter?.newUiEnabled = enabled
        uiChangedListener.onUiChanged()
    }

    /**
     * Each name fills both FeedFilter fields. For example, ["A", "B"] becomes FeedFilter("A", "A")
     * and FeedFilter("B", "B"), in the same order.
     */
    private fun applyFilterNames(filterAdapter: FilterAdapter, filterNames: List<String>) {
        val filters = filterNames.map { FeedFilter(it, it) }
        filterAdapter.filters = filters
    }
}
