/*
 * Shows the feed in a full-height bottom sheet dialog and routes toolbar menu clicks to settings,
 * a roulette game or an inquiry page. On attach it reads a FeedConfig from the arguments, builds a
 * component for it from the provider registered under "BuzzAdBenefit", and injects the view model
 * factory, game and event tracker. When the dialog is shown, it gives the sheet a custom behavior,
 * full height and a peek height. Once the view exists, it adds a child feed fragment and observes
 * the clicked-menu LiveData of a FeedViewModel scoped to the host activity. Dismiss, cancel and a
 * swipe to hidden all tell that view model the feed is gone.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.buzzresource.bottomsheet.ZenvitecViewPagerBottomSheetBehavior
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject

class FeedBottomSheetDialogFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "com.zenvitec.buzzad.benefit.presentation.feed.BottomSheetFeedFragment"

        /**
         * Argument keys: FEED_CONFIG must hold a Serializable FeedConfig, and ENTRY_POINT holds a
         * Parcelable that is handed on unchanged to the child feed fragment.
         */
        const val FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.FEED_CONFIG"
        const val ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetDialogFragment.ENTRY_POINT"
    }

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    @Inject
    lateinit var buzzRoulette: SdkFeedGame

    @Inject
    lateinit var feedEventTracker: FeedEventTracker

    /**
     * Lazy, so the provider is not built until the factory has been injected. Because the owner is
     * the activity, the same instance outlives this dialog and is returned again for later sheets
     * in that activity.
     */
    private val feedViewModel: FeedViewModel by lazy {
        ViewModelProvider(requireActivity(), feedViewModelFactory).get(FeedViewModel::class.java)
    }

    private lateinit var feedConfig: FeedConfig

    private lateinit var container: ViewGroup

    /**
     * Gap in dp left above the sheet when it peeks. At a density of 2.0 that is 200 px.
     */
    private val Bottom_Sheet_Max_Height_In_Dp = 100f

    /**
     * dismiss also runs from onAttach before injection when the config is missing. The factory
     * check keeps the lazy view model from being built from an uninitialized lateinit in that
     * case.
     */
    override fun dismiss() {
        super.dismiss()
        if (::feedViewModelFactory.isInitialized) feedViewModel.onFeedFragmentDestroyed()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        feedViewModel.onFeedFragmentDestroyed()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Without a config, nothing is injected and feedConfig stays uninitialized, which
        // onViewCreated checks before doing any work.
        if (arguments?.containsKey(FEED_CONFIG) != true) {
            BuzzLog.e(TAG, "FeedConfig should be set for FeedBottomSheetDialogFragment.")
            dismiss()
            return
        }

        feedConfig = (arguments?.getSerializable(FEED_CONFIG) as FeedConfig)
        // Fails with IllegalStateException if no provider is registered under that key or the cast
        // yields null. The component is built for this specific FeedConfig.
        val baseComponent = (Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?)
            ?.getFeedComponent(feedConfig) ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")

        baseComponent.inject(this)
    }

    override fun getTheme(): Int {
        return R.style.Theme_Zenvitec_BottomSheetDialog
    }

    /**
     * savedInstanceState is captured by the show listener, so a dialog recreated from saved state
     * opens expanded instead of peeking.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        // The design_bottom_sheet view is only reachable once the dialog is shown, so the
        // behavior, height and peek height are applied here. requestLayout then makes the changed
        // layout params take effect.
        dialog.setOnShowListener {
            (it as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { bottomSheet ->
                setupBottomSheetBehavior(bottomSheet, savedInstanceState)
                setMatchParentHeight(bottomSheet)
                applyPeekHeight(bottomSheet)
                bottomSheet.requestLayout()
            }
        }
        // Back key pops child fragments (e.g. settings) before closing the sheet
        dialog.setOnKeyListener { _, keyCode, _ ->
            var handled = false
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // With no child back stack the listener returns false, so the dialog's default
                // back handling cancels it and onCancel runs.
                if (childFragmentManager.backStackEntryCount >= 1) {
                    childFragmentManager.popBackStack()
                    handled = true
                }
            }
            handled
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bz_fragment_feed_bottom_sheet_dialog, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a FeedConfig onAttach has already dismissed the sheet, before injection.
        if (!::feedConfig.isInitialized) return
        container = view.findViewById(R.id.container)
        addFeedFragment()
        observeClickedMenu()
    }

    private fun setupBottomSheetBehavior(bottomSheet: View, savedInstanceState: Bundle?) {
        (bottomSheet.layoutParams as CoordinatorLayout.LayoutParams).apply {
            // Replaces whatever behavior the layout params held. Being hideable lets a swipe down
            // reach STATE_HIDDEN, which the callback turns into dismiss and so into the view model
            // notification.
            val behavior = ZenvitecViewPagerBottomSheetBehavior<View>()
            if (savedInstanceState != null) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            behavior.isHideable = true

            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                override fun onStateChanged(
                    bottomSheet: View,
                    newState: Int
                ) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) dismiss()
                }
            })
            setBehavior(behavior)
        }
    }

    private fun setMatchParentHeight(bottomSheet: View) {
        bottomSheet.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    private fun applyPeekHeight(bottomSheet: View) {
        // The show listener can fire after the fragment is no longer added, when requireActivity
        // would throw.
        if (!isAdded) return
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        val metrics = DisplayMetrics()
        val display = requireActivity().windowManager.defaultDisplay
        display?.getMetrics(metrics)
        val height: Int = metrics.heightPixels
        // The peek height is the screen height minus the gap. For example, 2000 px tall at density
        // 2.0 gives 2000 - 200 = 1800 px.
        behavior.peekHeight = height - dpToPx(Bottom_Sheet_Max_Height_In_Dp)
    }

    private fun dpToPx(dp: Float): Int {
        // Uses the system density rather than the activity's, and toInt truncates, so 100 dp at
        // 2.625 becomes 262 px.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    private fun observeClickedMenu() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed while
        // the activity-scoped view model lives on.
        feedViewModel.clickedMenu.observe(viewLifecycleOwner, { onMenuClicked(it) })
    }

    private fun onMenuClicked(menuType: MenuType) {
        handleMenuType(menuType)
    }

    private fun addFeedFragment() {
        // The tag lookup skips adding a second feed fragment when the child fragment manager has
        // restored one after recreation.
        childFragmentManager.findFragmentByTag("com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment")
            ?: run {
                childFragmentManager.beginTransaction()
                    .add(
                        container.id,
                        FeedBottomSheetFeedFragment().apply {
                            arguments = Bundle().also {
                                it.putSerializable(
                                    "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.FEED_CONFIG",
                                    feedConfig
                                )
                                // The entry point is copied from this fragment's arguments and may
                                // be null if the caller did not set it.
                                it.putParcelable(
                                    "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment.ENTRY_POINT",
                                    this@FeedBottomSheetDialogFragment.arguments?.getParcelable(ENTRY_POINT)
                                )
                            }
                        },
                        "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFeedFragment"
                    ).commit()
            }
    }

    private fun handleMenuType(menuType: MenuType) {
        // Menu types other than these three are ignored here.
        when (menuType) {
            MenuType.SETTINGS -> showSettings()
            MenuType.ROULETTE -> startRoulette()
            MenuType.INQUIRY -> showInquiryPage()
            else -> {}
        }
    }

    private fun showInquiryPage() {
        val activity = requireActivity()
        // The inquiry page is opened for the unit id carried in the feed config.
        InquiryManager.showInquiryPage(activity, feedConfig.unitId)
    }

    private fun showSettings() {
        // Added on top of the feed rather than replacing it, and put on the back stack so the
        // dialog's back key handling pops it. commitAllowingStateLoss lets the click go through
        // even after state has been saved.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.zenvitec_slide_in_from_right_to_left,
                R.anim.zenvitec_slide_out_from_left_to_right,
                R.anim.zenvitec_slide_in_from_right_to_left,
                R.anim.zenvitec_slide_out_from_left_to_right
            )
            .add(
                container.id,
                SettingsFragment.newInstance().apply {
                    arguments = Bundle().also {
                        it.putSerializable(
                            "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_FEED_CONFIG",
                            feedConfig
                        )
                    }
                }
            )
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun startRoulette() {
        // Only a successful start is tracked, as a SHOW event named ROULETTE; a failure is
        // silently ignored.
        buzzRoulette.start(requireActivity(), object : FeedGameStartListener {
            override fun onSuccess() {
                feedEventTracker.trackEvent(FeedEventTracker.EventType.SHOW, FeedEventTracker.EventName.ROULETTE)
            }

            override fun onFailure() {
            }
        })
    }
}
