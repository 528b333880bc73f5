/*
 * Shows a feed inside a bottom sheet, with the FeedConfig and an optional EntryPoint taken from
 * fragment arguments. onAttach reads the config and then injects dependencies through a component
 * built from it, so the config must be set first. onViewCreated observes the activity-scoped
 * FeedViewModel, embeds a child FeedFragment and builds the toolbar the config describes.
 * Analytics are sent through the injected FeedEventTracker. Changes to the new-UI flag, the total
 * reward or the point unit reapply the new toolbar design.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFragmentFeedBottomSheetFeedBinding
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarNewUiDesigner
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.dagger.base.Injection
import javax.inject.Inject

class FeedBottomSheetFeedFragment : Fragment(), FeedFragment.FeedEventListener {

    companion object {
        const val TAG =
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment"

        const val FEED_CONFIG =
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.FEED_CONFIG"
        const val ENTRY_POINT =
            "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.ENTRY_POINT"
    }

    private var _binding: BzFragmentFeedBottomSheetFeedBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var feedConfig: FeedConfig
    private var toolbarHolder: FeedToolbarHolder? = null

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    @Inject
    lateinit var toolbarMenuFactory: FeedToolbarMenuFactory

    @Inject
    lateinit var buzzRoulette: SdkFeedGame

    @Inject
    lateinit var feedEventTracker: FeedEventTracker

    /**
     * Scoped to the activity, so fragments in the same activity share one FeedViewModel; it relies
     * on feedViewModelFactory, which is injected in onAttach.
     */
    private val viewModel: FeedViewModel by lazy {
        ViewModelProvider(requireActivity(), feedViewModelFactory).get(FeedViewModel::class.java)
    }

    private val newUiDesigner = FeedToolbarNewUiDesigner(object : FeedToolbarNewUiDesigner.NewUiEventListener {
        override fun onBackButtonPressed() {
            // The back button finishes the whole host activity, not just this fragment.
            activity?.finish()
        }
    })

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing argument makes this cast fail, because null cannot be cast to the non-null
        // FeedConfig type; it must run before injectDependencies, which reads feedConfig.
        feedConfig = arguments?.getSerializable(FEED_CONFIG) as FeedConfig
        injectDependencies()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BzFragmentFeedBottomSheetFeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the destroyed view hierarchy from being held by the
        // fragment.
        _binding = null
    }

    override fun onFeedInit(profileBannerVisibility: Boolean) {
        feedEventTracker.trackEvent(
            FeedEventTracker.EventType.FEED,
            FeedEventTracker.EventName.PROFILE_BANNER,
            mutableMapOf<String, Any>().apply {
                // The flag is stored under the string form of the VISIBILITY key, for example
                // "true" when the profile banner is shown.
                this[FeedEventTracker.EventAttributeKey.VISIBILITY.toString()] = profileBannerVisibility
            }
        )
    }

    override fun onResume() {
        super.onResume()
        (toolbarHolder as? BuzzToolbarHolder)?.updateNotificationBadges()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        initFeedFragment()
        setupToolbar()
        // On recreation from saved state, the tracker is not registered again and no second SHOW
        // event is sent.
        if (savedInstanceState == null) {
            registerActivityEventTracker()
            trackFeedShowEvent()
        }
    }

    private fun initFeedFragment() {
        // A child restored by the fragment manager is reused; init still runs on it so it gets
        // this listener and the current config again.
        val feedFragment = (childFragmentManager.findFragmentByTag(FeedFragment.logTag)
            ?: FeedFragment()) as FeedFragment
        feedFragment.init(feedConfig, this, arguments?.getParcelable<EntryPoint>(ENTRY_POINT))
        // The transaction runs only when no child with that tag exists, which avoids stacking a
        // second FeedFragment after a restore.
        if (childFragmentManager.findFragmentByTag(FeedFragment.logTag) == null) {
            childFragmentManager.beginTransaction()
                .replace(binding.feedFragmentContainer.id, feedFragment, FeedFragment.logTag)
                .commit()
        }
    }

    private fun setupToolbar() {
        // If the config yields no holder, the toolbar container is left unchanged.
        toolbarHolder = feedConfig.buildFeedToolbarHolder()
        toolbarHolder?.let { holder ->
            if (holder is BuzzToolbarHolder) {
                // The theme is set on the menu factory before the factory is passed to the holder,
                // so the menus it builds use this unit's theme.
                toolbarMenuFactory.setBuzzAdFeedTheme(FeedThemeManager.get(feedConfig.unitId))
                holder.setToolbarMenuFactory(toolbarMenuFactory)
                holder.setToolbarMenuClickListener(object : BuzzToolbarHolder.MenuClickListener {
                    override fun onClick(type: MenuType) = viewModel.onMenuClicked(type)
                })
                if (holder is DefaultFeedToolbarHolder) {
                    holder.setRoulette(buzzRoulette)
                }
            }
            binding.toolbarLayout.apply {
                // Height is taken from the unit's theme only while a context is attached;
                // otherwise the layout keeps its existing height.
                layoutParams = layoutParams.apply {
                    this@FeedBottomSheetFeedFragment.context?.let {
                        height = FeedThemeManager.get(feedConfig.unitId).getToolbarHeight(it)
                    }
                }
                visibility = View.VISIBLE
                // Old children are cleared so that running setup again does not add a second
                // toolbar view.
                removeAllViews()
                addView(holder.getView(requireActivity(), feedConfig.unitId))
            }
        }
    }

    private fun observeViewModel() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // reattach with the next view.
        viewModel.isNewUiEnabled.observe(viewLifecycleOwner, ::onNewUiEnabledChanged)
        viewModel.totalReward.observe(viewLifecycleOwner, ::onTotalRewardChanged)
        viewModel.pointUnit.observe(viewLifecycleOwner, ::onPointUnitChanged)
    }

    /**
     * Fails fast if no FeedComponentProvider is registered under "BuzzAdBenefit"; the component is
     * built for this fragment's feedConfig.
     */
    private fun injectDependencies() {
        (Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first"))
            .getFeedComponent(feedConfig)
            .inject(this@FeedBottomSheetFeedFragment)
    }

    private fun registerActivityEventTracker() {
        val eventAttributes: MutableMap<String, Any> = mutableMapOf()
        eventAttributes[FeedEventTracker.EventAttributeKey.UNIT_ID.toString()] = feedConfig.unitId
        // The tracker observes the fragment lifecycle and adds the unit id to every event it
        // reports.
        lifecycle.addObserver(
            FeedActivityEventTracker(
                eventTracker = feedEventTracker,
                commonEventAttributes = eventAttributes
            )
        )
    }

    private fun trackFeedShowEvent() {
        val eventAttributes: MutableMap<String, Any> = mutableMapOf()
        eventAttributes[FeedEventTracker.EventAttributeKey.UNIT_ID.toString()] = feedConfig.unitId
        feedEventTracker.trackEvent(
            FeedEventTracker.EventType.FEED,
            FeedEventTracker.EventName.SHOW,
            eventAttributes
        )
    }

    private fun applyNewUiDesign() {
        // A null value counts as disabled, so nothing is applied until the flag is explicitly
        // true.
        if (viewModel.isNewUiEnabled.value != true) return

        newUiDesigner.applyNewDesign(
            toolbarHolder = toolbarHolder,
            totalReward = viewModel.totalReward.value,
            pointUnit = viewModel.pointUnit.value
        )
    }

    private fun onNewUiEnabledChanged(enabled: Boolean) {
        applyNewUiDesign()
    }

    private fun onTotalRewardChanged(reward: Int) {
        // The holder always receives the reward, whether or not the new UI is enabled; the
        // redesign then reads the latest values from the view model.
        toolbarHolder?.onTotalRewardUpdated(reward)
        applyNewUiDesign()
    }

    private fun onPointUnitChanged(unit: String) {
        applyNewUiDesign()
    }
}
