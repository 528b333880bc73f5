/*
 * Shows the feed full screen. It resolves a FeedConfig from a deep link's unit_id query parameter,
 * or else from an intent extra, then injects its dependencies and attaches a FeedFragment and a
 * toolbar built from that config. A FeedViewModel, created lazily through the injected factory,
 * drives the progress bar, the toolbar reward and the new-UI styling through LiveData observers.
 * Its fragment-destroyed signal closes the activity, and toolbar menu clicks open settings,
 * roulette or inquiry. The order in onCreate matters: the config is needed for injection, and
 * injection must finish before the view model or toolbar is touched.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.presentation.bi.FeedActivityEventTracker
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFeedFullscreenActivityBinding
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.settings.SettingsFragment
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.BuzzToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.DefaultFeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarNewUiDesigner
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.FeedToolbarMenuFactory
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.MenuType
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint
import com.zenvitec.buzzad.benefit.util.InquiryManager
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import java.io.File
import javax.inject.Inject

class FeedFullscreenActivity : AppCompatActivity(), FeedFragment.FeedEventListener {

    /**
     * Assigned once in onCreate. When no config can be found, the activity finishes before this is
     * assigned, so every later use relies on onCreate having got past that point.
     */
    lateinit var feedConfig: FeedConfig
    private lateinit var binding: BzFeedFullscreenActivityBinding
    /**
     * The designer's back button only calls finish, so it skips the fragment-removal path in
     * onBackPressed.
     */
    private val newUiDesigner = FeedToolbarNewUiDesigner(object : FeedToolbarNewUiDesigner.NewUiEventListener {
        override fun onBackButtonPressed() {
            finish()
        }
    })
    /**
     * Stays null when the config builds no toolbar. onResume and onTotalRewardChanged check for
     * null; refreshNewUi passes it on as it is.
     */
    private var toolbarHolder: FeedToolbarHolder? = null

    @Inject
    lateinit var buzzRoulette: SdkFeedGame

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var feedViewModelFactory: FeedViewModelFactory

    @Inject
    lateinit var feedEventTracker: FeedEventTracker

    @Inject
    lateinit var toolbarMenuFactory: FeedToolbarMenuFactory

    /**
     * Lazy so that the ViewModelProvider is built only after inject has filled
     * feedViewModelFactory. Reading viewModel before injection would hit the uninitialized
     * lateinit factory.
     */
    private val viewModelLazy by lazy { ViewModelProvider(this, feedViewModelFactory).get(FeedViewModel::class.java) }
    private val viewModel: FeedViewModel
        get() = viewModelLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transitions are suppressed both before and after setContentView.
        disableTransitionAnimation()
        binding = BzFeedFullscreenActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        overridePendingTransition(0, 0)

        // The deep link wins: for a URI such as ...?unit_id=123, that unit's FeedConfig is looked
        // up in the base config. Without a data URI or without the parameter, config stays null.
        val deepLink = intent.data
        val queryUnitId = deepLink?.getQueryParameter("unit_id")
        var config = when {
            deepLink != null && queryUnitId != null -> {
                val unitConfig = BuzzAdBenefitBase.getInstance().config
                    .getUnitConfig(queryUnitId, FeedConfig::class.java)
                unitConfig
            }
            else -> null
        }
        // The serializable extra is also the fallback when the unit lookup itself returns null.
        if (config == null) {
            config = try {
                // A failed cast or deserialization ends up in the catch. It logs, sends a debug
                // event and finishes, returning before injection so no lateinit field is read.
                intent.getSerializableExtra(EXTRA_FEED_CONFIG) as FeedConfig?
            } catch (t: Throwable) {
                val message = t.message ?: ""
                BuzzLog.e("com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity", "Fail to get FeedConfig :$message")
                trackFeedConfigFailure(message)
                finish()
                return
            }
            // A missing extra finishes the activity without sending a tracking event.
            if (config == null) {
                BuzzLog.e("com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity", "FeedConfig should be set for FeedFullscreenActivity.")
                finish()
                return
            }
        }
        feedConfig = config

        // Throws instead of finishing when the component provider has not been registered.
        val provider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        // Fills every @Inject field using a component built for this config. This must come before
        // observeViewModel and applyToolbar, which read the injected fields.
        provider.getFeedComponent(feedConfig).inject(this)

        observeViewModel()
        applyToolbar(feedConfig)

        tintProgressBar()

        val bundle = intent.getBundleExtra(EXTRA_BUNDLE)
        val entryPoint = bundle?.getParcelable<EntryPoint>(EXTRA_ENTRY_POINT)
        val tag = FeedFragment.logTag
        // After recreation the fragment manager restores the fragment under this tag, so init is
        // applied again to that same instance and replace keeps a single fragment in the
        // container. The cast throws if some other fragment holds the tag.
        val feedFragment = supportFragmentManager.findFragmentByTag(tag) ?: FeedFragment()
        (feedFragment as FeedFragment).init(feedConfig, this, entryPoint)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, feedFragment, tag)
            .commit()

        // Runs only on first creation, so a recreation with saved state does not register the
        // tracker again or send a second show event.
        if (savedInstanceState == null) {
            val unitId = feedConfig.unitId
            registerActivityTracker(unitId)
            trackFeedShow(unitId)
        }
    }

    override fun onPause() {
        super.onPause()
        disableTransitionAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Notification badges are refreshed on every resume, but only for BuzzToolbarHolder
        // instances.
        toolbarHolder?.let { holder ->
            if (holder is BuzzToolbarHolder) {
                holder.updateNotificationBadges()
            }
        }
    }

    /**
     * Callback from FeedFragment that reports whether the profile banner is visible, as a FEED /
     * PROFILE_BANNER event.
     */
    override fun onFeedInit(profileBannerVisibility: Boolean) {
        val properties = HashMap<String, Any>().apply {
            put(FeedEventTracker.EventAttributeKey.VISIBILITY.toString(), profileBannerVisibility)
        }
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER, properties)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        val currentFragment = supportFragmentManager.findFragmentByTag(FeedFragment.logTag)
        // The intercept applies when the back stack is empty, a FeedFragment is present and
        // isProcessing is true or not yet set. Back then removes the fragment, hides the toolbar
        // and notifies the view model instead of leaving. Otherwise the default runs: with
        // settings open the entry count is 1, so super pops settings.
        if (supportFragmentManager.backStackEntryCount <= 0 && viewModel.isProcessing.value != false && currentFragment != null) {
            supportFragmentManager.beginTransaction().remove(currentFragment).commit()
            binding.toolbarLayout.visibility = View.GONE
            viewModel.onFeedFragmentDestroyed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sends a fixed debug event named fail_to_get_feedconfig with an empty first argument.
     */
    private fun trackFeedConfigFailure(message: String) {
        val param = HashMap<String, Any>().apply {
            put("message", message)
            put("installed", getApkLastModified())
        }
        BenefitBI.trackEvent("", "debug", "fail_to_get_feedconfig")
    }

    private fun disableTransitionAnimation() {
        overridePendingTransition(0, 0)
    }

    private fun observeViewModel() {
        viewModel.run {
            // Each observer is bound to this activity's lifecycle, and LiveData delivers the
            // current value when the activity starts, so every handler can run once right away.
            isFeedFragmentDestroyed.observe(this@FeedFullscreenActivity) { isDestroyed -> onFragmentDestroyed(isDestroyed) }
            isProcessing.observe(this@FeedFullscreenActivity) { isProcessing -> onProcessingChanged(isProcessing) }
            isNewUiEnabled.observe(this@FeedFullscreenActivity) { isEnabled -> onNewUiEnabledChanged(isEnabled) }
            totalReward.observe(this@FeedFullscreenActivity) { totalReward -> onTotalRewardChanged(totalReward) }
            pointUnit.observe(this@FeedFullscreenActivity) { pointUnit -> onPointUnitChanged(pointUnit) }
        }
    }

    private fun showInquiryPage() {
        InquiryManager.showInquiryPage(this, feedConfig.unitId)
    }

    private fun openSettings() {
        val fragment: Fragment = SettingsFragment.newInstance()
        val bundle = Bundle()
        // Settings reads the config under its own key, which is separate from EXTRA_FEED_CONFIG.
        bundle.putSerializable("com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_FEED_CONFIG", feedConfig)
        fragment.arguments = bundle

        // Added over feedContainer and put on the back stack, so back pops it.
        // commitAllowingStateLoss lets a click that arrives after state saving still commit, but
        // the transaction may then be lost on restore.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.zenvitec_slide_in_from_right_to_left,
                R.anim.zenvitec_slide_out_from_left_to_right,
                R.anim.zenvitec_slide_in_from_right_to_left,
                R.anim.zenvitec_slide_out_from_left_to_right)
            .add(R.id.feedContainer, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun startRoulette() {
        // Only success is tracked, as SHOW / ROULETTE; failure does nothing.
        buzzRoulette.start(this, object : FeedGameStartListener {
            override fun onSuccess() {
                feedEventTracker.trackEvent(FeedEventTracker.EventType.SHOW, FeedEventTracker.EventName.ROULETTE)
            }

            override fun onFailure() {

            }
        })
    }

    /**
     * Finishes on every emission, whatever value it carries.
     */
    private fun onFragmentDestroyed(isDestroyed: Boolean?) {
        finish()
    }

    private fun onProcessingChanged(isProcessing: Boolean?) {
        // Throws NullPointerException if isProcessing emits null.
        if (isProcessing!!) {
            showProgressBar()
        } else {
            hideProgressBar()
        }
    }

    private fun onNewUiEnabledChanged(isEnabled: Boolean?) {
        refreshNewUi()
    }

    private fun onTotalRewardChanged(totalReward: Int?) {
        val holder = toolbarHolder
        if (holder != null) {
            // The reward goes to the toolbar only when one exists, while refreshNewUi runs either
            // way. A null reward throws here when a holder exists.
            holder.onTotalRewardUpdated(totalReward!!)
        }
        refreshNewUi()
    }

    private fun onPointUnitChanged(pointUnit: String?) {
        refreshNewUi()
    }

    private fun showProgressBar() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        binding.progressBar.visibility = View.GONE
    }

    private fun tintProgressBar() {
        binding.progressBar.indeterminateDrawable.setTint(ContextCompat.getColor(this, R.color.bzv_gray_darker))
    }

    /**
     * Reads the latest values of all three LiveData fields instead of the emitted argument, so a
     * change to any one of them repaints with current data. Does nothing unless the flag is
     * exactly true; null counts as off.
     */
    private fun refreshNewUi() {
        val newUiEnabled = viewModel.isNewUiEnabled.value
        if (newUiEnabled != true) return
        newUiDesigner.applyNewDesign(toolbarHolder, viewModel.totalReward.value, viewModel.pointUnit.value)
    }

    private fun trackFeedShow(unitId: String) {
        val properties = HashMap<String, Any>().apply {
            put(FeedEventTracker.EventAttributeKey.UNIT_ID.toString(), unitId)
        }
        feedEventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.SHOW, properties)
    }

    /**
     * Returns 0 when the source path is missing or the package lookup throws. The inner return
     * leaves the method straight from the try.
     */
    private fun getApkLastModified(): Long {
        return try {
            val apkPath = packageManager?.getApplicationInfo(packageName, 0)?.sourceDir
            return apkPath?.let { File(it).lastModified() } ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * The tracker watches the activity lifecycle and attaches UNIT_ID to its events as a common
     * attribute.
     */
    private fun registerActivityTracker(unitId: String) {
        val commonParam = HashMap<String, Any>().apply {
            put(FeedEventTracker.EventAttributeKey.UNIT_ID.toString(), unitId)
        }
        val tracker = FeedActivityEventTracker(feedEventTracker, commonParam)
        lifecycle.addObserver(tracker)
    }

    private fun applyToolbar(feedConfig: FeedConfig) {
        toolbarMenuFactory.setBuzzAdFeedTheme(FeedThemeManager.get(feedConfig.unitId))
        val holder = feedConfig.buildFeedToolbarHolder()
        // With no holder, the toolbar layout is left as it is and toolbarHolder becomes null.
        if (holder != null) {
            if (holder is BuzzToolbarHolder) {
                holder.setToolbarMenuFactory(toolbarMenuFactory)
                holder.setToolbarMenuClickListener(object : BuzzToolbarHolder.MenuClickListener {
                    override fun onClick(type: MenuType) {
                        onToolbarMenuClick(type)
                    }
                })
                holder.updateNotificationBadges()
                // DefaultFeedToolbarHolder is checked only inside the BuzzToolbarHolder branch,
                // and it alone receives the theme and the roulette.
                if (holder is DefaultFeedToolbarHolder) {
                    holder.setTheme(FeedThemeManager.get(feedConfig.unitId))
                    holder.setRoulette(buzzRoulette)
                }
            }
            // Height comes from the unit's theme. Old children are removed before the new view is
            // added, so repeated calls do not stack toolbars.
            binding.toolbarLayout.layoutParams = binding.toolbarLayout.layoutParams.apply {
                height = FeedThemeManager.get(feedConfig.unitId).getToolbarHeight(this@FeedFullscreenActivity)
            }
            binding.toolbarLayout.visibility = View.VISIBLE
            binding.toolbarLayout.removeAllViews()
            binding.toolbarLayout.addView(holder.getView(this, this.feedConfig.unitId))
        }
        toolbarHolder = holder
    }

    private fun onToolbarMenuClick(type: MenuType) {
        // Menu types other than these three are ignored.
        when (type) {
            MenuType.SETTINGS -> openSettings()
            MenuType.ROULETTE -> startRoulette()
            MenuType.INQUIRY -> showInquiryPage()
            else -> Unit
        }
    }

    companion object {
        /**
         * Key for the Serializable FeedConfig. EXTRA_BUNDLE holds a Bundle whose EntryPoint
         * parcelable sits under EXTRA_ENTRY_POINT.
         */
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity.EXTRA_FEED_CONFIG"
        const val EXTRA_BUNDLE = "com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity.EXTRA_BUNDLE"
        const val EXTRA_ENTRY_POINT = "com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity.EXTRA_ENTRY_POINT"
    }
}
