/*
 * Binds a FeedPromotion to already inflated ad views. Clicks and impressions go to an injected
 * FeedPromotionViewModel, and the card renders what the view model emits. The init block injects
 * the view model through the feed component for the default config's unit, initializes it with the
 * promotion, sets one shared click listener on all the given views, starts a visibility tracker on
 * the native ad view and subscribes to the view model's streams. Static content is first drawn in
 * its no-reward state. Each baseRewardAmount emission then redraws the title and CTA, and each
 * openFeed emission opens the view model's navigator. clear() undoes the subscriptions, listeners,
 * drawable and tracker.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.entrypoint

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.presentation.common.VisibilityTracker
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider
import com.zenvitec.buzzad.benefit.presentation.media.CtaView
import com.zenvitec.buzzad.benefit.presentation.media.MediaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView
import com.zenvitec.dagger.base.Injection
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class FeedPromotionView internal constructor(
    feedPromotion: FeedPromotion,
    private val nativeAdView: NativeAdView,
    private val mediaView: MediaView,
    private val ctaView: CtaView?,
    private val titleTextView: TextView?,
    private val descriptionTextView: TextView?,
    private val iconImageView: ImageView?,
    private val sponsoredLayout: ViewGroup?,
    private val customClickableViews: List<View>
) {
    /**
     * Same fail-fast rule as FeedEntryView: a missing default feed config throws at construction.
     */
    private val feedConfig =
        (BuzzAdBenefitBase.instance!!.config.feedConfig as FeedConfig?)?: throw IllegalStateException("Default feed config is not set. Please set feed config using BuzzAdBenefitConfig.Builder")
    /**
     * Filled by inject() in init. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var viewModel: FeedPromotionViewModel
    /**
     * Holds the views that currently carry the click listener. The local list of the same name in
     * init is a different list.
     */
    private val clickableViews = mutableListOf<View?>()
    private val disposables = CompositeDisposable()
    private var visibilityTracker: VisibilityTracker?= null

    init {
        // A missing or absent provider under this key throws, so construction fails before any
        // view is touched.
        val componentProvider = Injection.providerMap["BuzzAdBenefit"] as FeedComponentProvider?
            ?: throw IllegalStateException("BuzzAdBenefit must be initialized first")
        // Injection must happen before viewModel.init because viewModel is lateinit.
        componentProvider.getFeedComponent(feedConfig.unitId).inject(this)
        viewModel.init(feedPromotion)
        // Null optional views may appear in this list. Listener setup and clearing skip them
        // through safe calls.
        val clickableViews: MutableList<View?> = mutableListOf(
            ctaView,
            mediaView,
            sponsoredLayout,
            titleTextView,
            iconImageView,
            descriptionTextView,
            nativeAdView
        )
        clickableViews.addAll(customClickableViews)
        bindClickableViews(clickableViews)

        // The tracker is created with a 0.5f argument. Its changes go to onVisibilityChanged.
        visibilityTracker = VisibilityTracker(nativeAdView, 0.5f).also {
            it.addOnVisibilityChangeListener(this::onVisibilityChanged)
        }
        bindViewModel()
    }

    /**
     * Disposing the subscriptions first stops emissions from rendering into views while they are
     * being reset.
     */
    fun clear() {
        disposables.clear()
        viewModel.clear()
        clearClickListeners()
        mediaView.setDrawable(null)
        visibilityTracker?.destroy()
        visibilityTracker = null
    }

    /**
     * Only visible reports reach the view model. Each one calls onImpressed, and repeat reports
     * are not filtered here.
     */
    private fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            viewModel.onImpressed()
        }
    }

    private fun setPublisherIcon(@DrawableRes id: Int) {
        iconImageView?.setImageResource(id)
    }

    private fun setTitle(@StringRes id: Int) {
        val context = nativeAdView.context ?: return

        titleTextView?.text = context.resources.getString(id)
    }

    private fun renderTitleWithReward(@PluralsRes id: Int, point: Int) {
        val context = nativeAdView.context ?: return

        // getQuantityString picks the plural form by point, and format then substitutes the
        // number. For example, 1 and 5 may use different forms, each showing its own number.
        titleTextView?.text = String.format(context.resources.getQuantityString(id, point), point)
    }

    private fun setDescription(string: String) {
        descriptionTextView?.text = string
    }

    /**
     * Removes the listener from every stored view and empties the list, so a later bind starts
     * from nothing.
     */
    private fun clearClickListeners() {
        for (clickableView in clickableViews) {
            clickableView?.setOnClickListener(null)
        }
        clickableViews.clear()
    }

    private fun setCreativeDrawable(@DrawableRes id: Int) {
        mediaView.setDrawable(id)
    }

    private fun renderCtaWithReward(@PluralsRes id: Int, point: Int) {
        val context = nativeAdView.context ?: return

        val ctaWithRewardAmount = String.format(context.resources.getQuantityString(id, point), point)
        ctaView?.renderViewRewardAvailableState(ctaWithRewardAmount, point)
    }
    private fun renderCtaUnavailable(@StringRes id: Int) {
        val context = nativeAdView.context ?: return

        val ctaTitle = context.resources.getString(id)
        ctaView?.renderViewRewardNotAvailableState(ctaTitle)
    }

    /**
     * Every clickable view only notifies the view model. Navigation happens later, when openFeed
     * emits.
     */
    private fun onClickView(view: View) {
        val context = view.context ?: return
        viewModel.onClick()
    }

    private fun openNavigator(context: Context) {
        // If the view model has no navigator, nothing opens.
        viewModel.navigator?.open(context)
    }

    /**
     * For point 100, the title switches to the reward plural only when titleWithBaseRewardId is
     * non-null (otherwise it is left as is), and the CTA shows the reward. For point 0 or less,
     * the plain title and unavailable CTA are shown.
     */
    private fun renderReward(point: Int) {
        val feedPromotion = viewModel.feedPromotion ?: return
        if (point > 0) { // Reward is available in this case
            feedPromotion.titleWithBaseRewardId?.let {
                renderTitleWithReward(it, point)
            }
            renderCtaWithReward(feedPromotion.ctaWithBaseRewardId, point)
        } else {
            setTitle(feedPromotion.titleId)
            renderCtaUnavailable(feedPromotion.ctaId)
        }
    }

    private fun bindClickableViews(clickableViews: MutableList<View?>) {
        // Clearing first ensures previously bound views lose their listener and the stored list
        // holds no duplicates.
        clearClickListeners()

        this.clickableViews.addAll(clickableViews)
        for (clickableView in this.clickableViews) {
            clickableView?.setOnClickListener(this::onClickView)
        }
    }

    private fun bindViewModel() {
        // Drawn in the no-reward state, so the card has content before any reward amount arrives.
        viewModel.feedPromotion?.let {
            setCreativeDrawable(it.creativeId)
            setPublisherIcon(it.publisherIconId)
            setTitle(it.titleId)
            setDescription(it.description)
            renderCtaUnavailable(it.ctaId)
        }
        // Work is subscribed on io, and results are observed on the main thread because they touch
        // views. Both subscriptions join disposables so that clear() stops them.
        viewModel.openFeed
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { openNavigator(nativeAdView.context) },
                this::logError
            )
            .addTo(disposables)

        viewModel.baseRewardAmount
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { point -> renderReward(point) },
                this::logRewardError
            )
            .addTo(disposables)
    }

    /**
     * Errors are only logged. Under Rx rules an error ends that stream, so later openFeed or
     * reward updates are not received.
     */
    private fun logError(throwable: Throwable) {
        BuzzLog.d(TAG, throwable)
    }

    private fun logRewardError(throwable: Throwable) {
        BuzzLog.d(TAG, throwable)
    }

    companion object {
        private const val TAG = "FeedPromotionView"
    }
}
