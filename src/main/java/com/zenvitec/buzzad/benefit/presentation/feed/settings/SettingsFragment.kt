/*
 * Shows a feed's settings screen. onCreateView reads a unit id and feed config from the arguments,
 * fetches the external-auth provider config from the SDK's global config, injects the navigator,
 * and inflates the binding. onViewCreated shows the external-auth and point-history rows only for
 * a logged-in provider user, wires the click handlers, and tints the chevron icons. Arguments must
 * be read before injection, because the feed component is chosen from them.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedThemeManager
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzFragmentSettingsBinding
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.FeedNavigator
import com.zenvitec.dagger.base.Injection

import javax.inject.Inject

class SettingsFragment : Fragment() {

    private var _binding: BzFragmentSettingsBinding? = null
    /**
     * Throws if used outside the window from onCreateView to onDestroyView, since _binding is null
     * there.
     */
    private val binding get() = _binding!!
    private var feedConfig: FeedConfig? = null
    private var extauthConfig: ExtauthProviderConfig? = null
    /**
     * Stays empty when the EXTRA_UNIT_ID argument is missing.
     */
    private var unitId: String = ""

    @Inject
    lateinit var feedNavigator: FeedNavigator

    // Prefers the unit id of the feed config, falling back to the one passed as argument.
    private fun resolveUnitId(): String = feedConfig?.unitId ?: unitId

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        unitId = arguments?.getString(EXTRA_UNIT_ID) ?: ""
        feedConfig = arguments?.getSerializable(EXTRA_FEED_CONFIG) as FeedConfig?
        extauthConfig = BuzzAdBenefitBase.getInstance().config.getFeatureConfig(
            ConfigurableFeature.EXTAUTH_PROVIDER,
            ExtauthProviderConfig::class.java,
        )
        // Must run after the arguments are read, because injectDependencies picks the feed
        // component from feedConfig or the resolved unit id.
        injectDependencies()
        _binding = BzFragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops view references so a fragment kept on the back stack does not hold a destroyed
        // view tree.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val config = extauthConfig
        val factory = config?.extauthProviderManagerFactory
        // The rows are hidden in three cases: no factory, a null manager, or a manager whose user
        // is not logged in.
        if (factory != null) {
            // The manager is given this fragment's lifecycle along with the context.
            val manager = factory.getProviderManager(
                requireContext(), lifecycle,
            )
            if (manager != null && manager.isLoggedIn()) {
                binding.layoutExtAuth.visibility = View.VISIBLE
                binding.layoutPointHistory.visibility = View.VISIBLE
            } else {
                binding.layoutExtAuth.visibility = View.GONE
                binding.layoutPointHistory.visibility = View.GONE
            }
        } else {
            binding.layoutExtAuth.visibility = View.GONE
            binding.layoutPointHistory.visibility = View.GONE
        }

        binding.backButton.setOnClickListener { onBackClicked(it) }
        binding.layoutInquiry.setOnClickListener { onInquiryClicked(it) }
        binding.layoutPointHistory.setOnClickListener { onPointHistoryClicked(it) }
        applyIconTint()
    }

    private fun onBackClicked(view: View) {
        parentFragmentManager.popBackStack()
    }

    private fun onInquiryClicked(view: View) {
        feedNavigator.showInquiryPage(requireContext(), resolveUnitId())
    }

    private fun onPointHistoryClicked(view: View) {
        feedNavigator.openNaverpayPointHistoryPage(requireContext())
    }

    private fun applyIconTint() {
        // The theme is looked up by the resolved unit id, so a config unit id of "a" wins over an
        // argument of "b".
        val theme = FeedThemeManager.get(resolveUnitId())
        ImageViewCompat.setImageTintList(
            binding.iconChevronInquiry,
            ColorStateList.valueOf(theme.colorPrimary(requireContext())),
        )
        ImageViewCompat.setImageTintList(
            binding.iconChevronPointHistory,
            ColorStateList.valueOf(theme.colorPrimary(requireContext())),
        )
    }

    private fun injectDependencies() {
        // A missing or wrongly typed "BuzzAdBenefit" entry fails fast here, before any view is
        // inflated.
        val provider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        (feedConfig?.let { provider.getFeedComponent(it) } ?: provider.getFeedComponent(resolveUnitId()))
            .inject(this)
    }

    companion object {
        /**
         * Bundle keys for the arguments read in onCreateView.
         */
        const val EXTRA_FEED_CONFIG = "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_FEED_CONFIG"
        const val EXTRA_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.settings.EXTRA_UNIT_ID"

        /**
         * Sets no arguments, so unless the caller adds them the unit id resolves to an empty
         * string.
         */
        @JvmStatic
        fun newInstance(): SettingsFragment = SettingsFragment()
    }
}
