package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedAdapterManager
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd

/**
 * One tab of the feed: the list of its ads and articles (with its filters), loading more when its
 * end shows, and an empty state when nothing is left to show.
 */
class FeedTabAdFragment : FeedTabFragment() {
    private var feedConfig: FeedConfig? = null
    private var feedScrollListener: FeedFragment.FeedScrollListener? = null
    private var viewModelFactory: FeedViewModelFactory? = null
    private var viewModel: FeedAdViewModel? = null
    private var adapterManager: FeedAdapterManager? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var emptyView: View
    private lateinit var progressBar: View

    override fun init(
        feedConfig: FeedConfig,
        feedScrollListener: FeedFragment.FeedScrollListener,
        feedViewModelFactory: FeedViewModelFactory
    ) {
        this.feedConfig = feedConfig
        this.feedScrollListener = feedScrollListener
        this.viewModelFactory = feedViewModelFactory
        setupList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bz_fragment_feed_tab, container, false)
        recyclerView = view.findViewById(R.id.feedRecyclerView)
        emptyView = view.findViewById(R.id.feedEmptyView)
        progressBar = view.findViewById(R.id.feedProgressBar)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel = null
        adapterManager = null
    }

    override fun onResume() {
        super.onResume()
        viewModel?.onResume()
    }

    override fun refresh() {
        viewModel?.load(true)
    }

    override fun setFeedScrollListener(feedScrollListener: FeedFragment.FeedScrollListener) {
        this.feedScrollListener = feedScrollListener
    }

    override fun notifyAppBarOffsetChanged() = loadMoreIfNeeded()

    override fun onParticipated(nativeAd: NativeAd) {
        super.onParticipated(nativeAd)
        viewModel?.updateTotalReward()
    }

    /**
     * Runs once both the view and the feed's config and factory are there.
     */
    private fun setupList() {
        val config = feedConfig ?: return
        val factory = viewModelFactory ?: return
        if (viewModel != null || view == null) return
        val viewModel = ViewModelProvider(this, factory)[FeedAdViewModel::class.java]
        this.viewModel = viewModel
        val tracker = FeedEventTracker(config.unitId)
        val manager = FeedAdapterManager(requireContext(), viewLifecycleOwner, sessionId, config, viewModel, this,
            { tracker.trackEvent(FeedEventTracker.EventType.FEED_CLICK,
                if (tabIndex == 0) FeedEventTracker.EventName.ACTION_FILTER else FeedEventTracker.EventName.SHOPPING_FILTER, sessionId) },
            {
                // Rows made in the other design are dropped, so the list is made again in this one.
                recyclerView.layoutManager = LinearLayoutManager(requireContext())
                recyclerView.recycledViewPool.clear()
            })
        adapterManager = manager
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = manager.listAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                feedScrollListener?.onScroll(dx, dy)
                loadMoreIfNeeded()
            }
        })
        viewModel.feedListItems.observe(viewLifecycleOwner) {
            manager.listAdapter.submitList(it)
            updateState()
        }
        viewModel.loading.observe(viewLifecycleOwner) { updateState() }
        viewModel.error.observe(viewLifecycleOwner) { updateState() }
        viewModel.changedSdkItemIndex.observe(viewLifecycleOwner) { manager.listAdapter.notifyItemChanged(it) }
        viewModel.loadIfSpaceAvailable.observe(viewLifecycleOwner) { recyclerView.post { loadMoreIfNeeded() } }
        viewModel.setTabIndex(tabIndex)
        if (isResumed) viewModel.onResume()
    }

    private fun loadMoreIfNeeded() {
        val viewModel = viewModel ?: return
        val lastVisible = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
        if (viewModel.shouldAutoLoad(lastVisible)) viewModel.load(false)
    }

    private fun updateState() {
        val viewModel = viewModel ?: return
        val loading = viewModel.loading.value == true
        progressBar.visibility = if (loading) View.VISIBLE else View.GONE
        val loaded = viewModel.feedListItems.value != null || viewModel.error.value != null
        emptyView.visibility = if (!loading && loaded && !viewModel.itemsAvailable()) View.VISIBLE else View.GONE
    }
}
