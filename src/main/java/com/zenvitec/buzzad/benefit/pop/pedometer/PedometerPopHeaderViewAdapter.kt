/*
 * Provides a feed header that reacts to pedometer events and exposes the current pedometer state.
 * onCreateView injects dependencies, takes the listener from the subclass, builds
 * PedometerPopIconParams from the required pedometer config and subscribes to step and milestone
 * events, and only then inflates the view. onDestroyView disposes those subscriptions. Each
 * incoming event is forwarded to the listener. The getters read live values through the shared
 * params object, so they work only after onCreateView has run. The navigate methods publish events
 * on the pop event bus and do not navigate themselves.
 */
package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneReachEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerStepEvent
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometer
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometerHistory
import com.zenvitec.buzzad.benefit.presentation.feed.header.FeedHeaderViewAdapter
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.rxbus.RxBus
import com.zenvitec.pedometer.model.Milestone
import io.reactivex.disposables.Disposable
import javax.inject.Inject

abstract class PedometerPopHeaderViewAdapter : FeedHeaderViewAdapter {
    /**
     * Holds each subscription made in registerRxBus so that disposeRxBus can end them; every
     * onCreateView call adds three more.
     */
    private val rxSubscriptions = mutableListOf<Disposable>()
    /**
     * Assigned in onCreateView; because it is lateinit, the getters below throw if they are called
     * before that.
     */
    lateinit var pedometerPopIconParams: PedometerPopIconParams

    @Inject
    internal lateinit var popConfig: PopConfig

    /**
     * Nullable, so the event handlers skip delivery through ?. when no listener is set;
     * onCreateView copies it from the abstract property, and it can be replaced afterwards.
     */
    var listener: PopPedometerHeaderEventListener? = null

    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        // Injection must come first because the next steps read popConfig, which is lateinit and
        // throws until it is injected.
        BuzzAdPopInternal.getComponent().inject(this)

        listener = popPedometerHeaderEventListener

        // View creation fails with IllegalStateException when no pedometer config is present,
        // because the icon params cannot be built without it.
        val pedometerConfig = popConfig.pedometerConfig
                ?: throw IllegalStateException("PedometerConfig must be set")

        pedometerPopIconParams = PedometerPopIconParams(pedometerConfig)
        // Subscribing after the listener is assigned means the handlers already find a listener
        // when the first event arrives.
        registerRxBus()
        return createView(context, parent)
    }

    override fun onDestroyView() {
        disposeRxBus()
    }

    abstract val popPedometerHeaderEventListener: PopPedometerHeaderEventListener

    /**
     * Left empty; this header does not use the reward amount passed in.
     */
    override fun onBindView(view: View, reward: Int) {}

    private fun registerRxBus() {
        BuzzLog.d(TAG, "registerRxBus")
        // Step events come from the library RxBus through register, while the milestone events
        // below come from the pop module's own RxBus through listen. On each stream, errors go to
        // the error callback and are logged; that callback also ends the stream.
        rxSubscriptions.add(RxBus.register(PedometerStepEvent::class.java)
                .subscribe({ onStep(it) }) { BuzzLog.e(TAG, it) })

        rxSubscriptions.add(com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.listen(PedometerMilestoneReachEvent::class.java)
                .subscribe({ onReach(it) }) { BuzzLog.e(TAG, it) })
        rxSubscriptions.add(com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.listen(PedometerMilestoneUpdateEvent::class.java)
                .subscribe({ onUpdate(it) }) { BuzzLog.e(TAG, it) })
    }

    private fun onStep(event: PedometerStepEvent) {
        BuzzLog.d(TAG, "registerRxBus onStep ${event.count}")
        listener?.onStepChanged(event.count)
    }

    private fun onReach(milestoneReachEvent: PedometerMilestoneReachEvent) {
        BuzzLog.d(TAG, "onReach {$milestoneReachEvent.milestones}")
        listener?.onMilestoneReached(milestoneReachEvent.milestones)
    }

    private fun onUpdate(milestoneUpdateEvent: PedometerMilestoneUpdateEvent) {
        BuzzLog.d(TAG, "onUpdate {$milestoneUpdateEvent.milestones}")
        listener?.onMilestoneUpdated(milestoneUpdateEvent.milestones)
    }

    private fun disposeRxBus() {
        for (subscription in rxSubscriptions) {
            if (!subscription.isDisposed) {
                subscription.dispose()
            }
        }
    }

    /**
     * Each getter reads through the params, so every call returns current pedometer values and not
     * a snapshot taken in onCreateView.
     */
    fun getMaxProgress(): Int = pedometerPopIconParams.maxProgress

    fun getMilestones(): List<Milestone> = pedometerPopIconParams.milestones

    fun getProgress(): Int = pedometerPopIconParams.progress

    fun getStep(): Long = pedometerPopIconParams.step

    fun isRewardable(): Boolean = pedometerPopIconParams.isRewardable

    /**
     * Only publishes a navigation request; whatever subscribes to PopNavigateToPedometer on the
     * pop event bus carries out the navigation.
     */
    fun navigateToPedometer() {
        com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.publish(PopNavigateToPedometer())
    }

    fun navigateToPedometerHistory() {
        com.zenvitec.buzzad.benefit.pop.eventbus.RxBus.publish(PopNavigateToPedometerHistory())
    }

    /**
     * Open so subclasses can supply their own view; the default inflates without attaching to
     * parent and leaves attachment to the caller.
     */
    open fun createView(context: Context, parent: ViewGroup?): View {
        val layoutInflater = LayoutInflater.from(context)
        val popPedometerFeedHeaderView = layoutInflater.inflate(R.layout.bz_view_pop_pedometer_feed_header, parent, false)
        return popPedometerFeedHeaderView
    }

    interface PopPedometerHeaderEventListener {
        fun onStepChanged(step: Long)
        fun onMilestoneReached(milestones: List<Milestone>)
        fun onMilestoneUpdated(milestones: List<Milestone>)
    }

    companion object {
        const val TAG = "PedometerPopHeaderViewAdapter"
    }
}
