/*
 * Shows a points-progress screen. It fetches the point app config and builds one reward slot per
 * unit of the minimum redeem amount. It then highlights slots for the user's balance modulo that
 * amount and states how many points remain. onViewCreated looks up the point manager, subscribes
 * to the app config, and binds title, description, icons and tint from the optional
 * BridgePointConfig argument and the theme. The config callback stores pointConfig and only then
 * subscribes to the balance, so updatePoints never runs before pointConfig is set. A config error
 * or a missing manager finishes the host activity.
 */
package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.base.R
import com.zenvitec.buzzad.benefit.base.databinding.BzFragmentBridgePointBinding
import com.zenvitec.buzzad.benefit.core.point.BuzzAdPointConfig
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.presentation.BuzzAdTheme
import com.zenvitec.buzzresource.toBitmap
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class BridgePointFragment : Fragment() {
    private val tag = this::class.java.simpleName

    private var binding: BzFragmentBridgePointBinding? = null
    /**
     * Holds both Rx subscriptions. It is cleared in onDestroyView so no callback touches the
     * binding after it is nulled, and clear rather than dispose keeps it usable when the view is
     * recreated.
     */
    private val disposables = CompositeDisposable()

    /**
     * Left uninitialized when the component has no point manager, which is why onViewCreated
     * checks isInitialized before subscribing.
     */
    private lateinit var pointManager: PointManager
    /**
     * Set only by applyPointConfig. subscribeBalance and updatePoints read it and would throw if
     * reached before it is set.
     */
    private lateinit var pointConfig: BuzzAdPointConfig
    /**
     * Read only in bindContent during onViewCreated, so setTheme takes effect only when called
     * before the view is created.
     */
    private var theme: BuzzAdTheme = BuzzAdTheme.globalTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BzFragmentBridgePointBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getBinding().bridgePointCloseButton.setOnClickListener {
            closeOnClick(it)
        }
        initPointManager()
        // Skipped when initPointManager found no manager. Calling finish() does not stop this
        // method, so bindContent still runs.
        if (::pointManager.isInitialized) subscribeAppConfig()
        bindContent()
    }

    /**
     * Sets the theme used by BridgePointFragment. It is not required to call this method; the global theme is used by default.
     * @param buzzAdTheme The theme that will be applied to this fragment.
     */
    fun setTheme(buzzAdTheme: BuzzAdTheme) {
        this.theme = buzzAdTheme
    }

    private fun bindContent() {
        val primaryColor = theme.colorPrimary(requireContext())
        val primaryLighterColor = theme.colorPrimaryLighter(requireContext())
        getConfig()?.title?.let { title -> getBinding().bridgePointTitle.text = title }
        getConfig()?.description?.let { description -> getBinding().bridgePointDescription.text = description }
        // Set before setTotal builds any slot. The layout keeps this drawable and reapplies it to
        // the slots it builds later.
        getBinding().bridgePointLayout.applyCustomRewardIcon(
                createRewardStateDrawable(
                        rewardIcon = createRewardIcon(primaryLighterColor),
                        highlightedRewardIcon = createHighlightedRewardIcon(primaryColor),
                        appCurrencyIcon = createAppCurrencyIcon()
                )
        )
        tintProgressBar(primaryColor)
    }

    private fun initPointManager() {
        val bzPointManager = BuzzAdBenefitBase.getInstance().benefitBaseComponent.pointManager()
        if (bzPointManager == null) {
            activity?.finish()
        } else {
            pointManager = bzPointManager
        }
    }

    private fun subscribeBalance() {
        // Builds one slot per point of the minimum redeem amount. Until the balance arrives, the
        // description text is filled with that amount through its format placeholder.
        getBinding().bridgePointLayout.setTotal(requireContext(), pointConfig.minRedeemAmount)
        getBinding().bridgePointDescription.text = String.format(
                getBinding().bridgePointDescription.text.toString(),
                pointConfig.minRedeemAmount,
        )
        disposables.add(
                pointManager.getBalance()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            updatePoints(it)
                        }, {
                            resetPointsOnError(it)
                        }),
        )
    }

    private fun subscribeAppConfig() {
        disposables.add(
                pointManager.getAppConfig()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            applyPointConfig(it)
                        }, {
                            handleError(it)
                        }),
        )
    }

    private fun applyPointConfig(it: BuzzAdPointConfig) {
        pointConfig = it
        subscribeBalance()
    }

    private fun updatePoints(it: Int) {
        // Progress toward the next redemption. With a balance of 23 and minRedeemAmount 10, points
        // is 3, three slots are selected and the description is filled with 7.
        val points = it % pointConfig.minRedeemAmount
        getBinding().bridgePointLayout.markPointsActive(points)
        // Formats from the configured or default description rather than the current text, which
        // subscribeBalance has already formatted.
        getBinding().bridgePointDescription.text = String.format(
                getDescriptionText(),
                pointConfig.minRedeemAmount - points,
        )
        getBinding().bridgePointLayout.visibility = View.VISIBLE
        getBinding().progressBar.visibility = View.GONE
    }

    private fun resetPointsOnError(it: Throwable) {
        // On a balance error, clears every selection but leaves the visibility of the layout and
        // the progress bar unchanged.
        getBinding().bridgePointLayout.markPointsActive(0)
    }

    private fun getDescriptionText(): String {
        return getConfig()?.description ?: getString(R.string.bz_bridge_point_main_description)
    }

    private fun handleError(it: Throwable) {
        BuzzLog.e(tag, "", it)
        activity?.finish()
    }

    private fun closeOnClick(view: View) {
        activity?.finish()
    }

    /**
     * Throws after onDestroyView has nulled binding.
     */
    private fun getBinding() = binding!!

    /**
     * Null when no arguments were set, the key is missing or the value is not a BridgePointConfig.
     * newInstance sets no arguments, so the caller must supply them.
     */
    private fun getConfig(): BridgePointConfig? =
            arguments?.getSerializable(EXTRA_CONFIG) as? BridgePointConfig

    private fun tintProgressBar(@ColorInt primaryColor: Int) {
        val wrappedDrawable = DrawableCompat.wrap(getBinding().progressBar.indeterminateDrawable)
        // mutate gives this progress bar its own drawable state, so the tint does not reach other
        // users of the same drawable.
        wrappedDrawable.mutate()
        DrawableCompat.setTint(wrappedDrawable, primaryColor)
    }

    private fun createRewardStateDrawable(rewardIcon: Drawable, highlightedRewardIcon: Drawable, appCurrencyIcon: Drawable): StateListDrawable =
            StateListDrawable().apply {
                // StateListDrawable picks the first matching entry. An activated slot therefore
                // shows the app currency icon even when it is also selected, and the wild card
                // must come last as the fallback.
                addState(intArrayOf(android.R.attr.state_activated), appCurrencyIcon)
                addState(intArrayOf(android.R.attr.state_selected), highlightedRewardIcon)
                addState(StateSet.WILD_CARD, rewardIcon)
            }

    /**
     * A configured icon is used as is; only the default gift icon is mutated and tinted with the
     * lighter primary color.
     */
    private fun createRewardIcon(@ColorInt primaryLighterColor: Int): Drawable =
            getConfig()?.rewardIcon?.let { configIcon ->
                loadDrawable(configIcon)
            }
                    ?: DrawableCompat.wrap(loadDrawable(defaultRewardIcon)).apply {
                        mutate()
                        DrawableCompat.setTint(this, primaryLighterColor)
                    }

    /**
     * Works like createRewardIcon but tints with the full primary color, for selected slots.
     */
    private fun createHighlightedRewardIcon(@ColorInt primaryColor: Int): Drawable =
            getConfig()?.highlightedRewardIcon?.let { configIcon ->
                loadDrawable(configIcon)
            }
                    ?: DrawableCompat.wrap(loadDrawable(defaultRewardIcon)).apply {
                        mutate()
                        DrawableCompat.setTint(this, primaryColor)
                    }

    /**
     * Without a configured icon, the theme's reward icon is turned into a bitmap and scaled to a
     * square whose side is the bridge point icon size.
     */
    private fun createAppCurrencyIcon(): Drawable =
            getConfig()?.appCurrencyIcon?.let { configIcon ->
                loadDrawable(configIcon)
            }
                    ?: BitmapDrawable(resources, (loadDrawable(theme.rewardIcon).toBitmap())
                            .run {
                                Bitmap.createScaledBitmap(
                                        this,
                                        resources.getDimensionPixelSize(R.dimen.bzv_bridge_point_icon_size),
                                        resources.getDimensionPixelSize(R.dimen.bzv_bridge_point_icon_size),
                                        true,
                                )
                            })

    private fun loadDrawable(@DrawableRes resId: Int): Drawable = resources.getDrawable(resId, null)

    companion object {
        private val defaultRewardIcon = R.drawable.bzv_ic_bridge_point_gift_gray
        // Argument key under which a caller stores the BridgePointConfig that getConfig reads.
        const val EXTRA_CONFIG = "com.zenvitec.buzzad.benefit.presentation.bridgepoint.EXTRA_CONFIG"

        fun newInstance(): BridgePointFragment {
            return BridgePointFragment()
        }
    }
}
