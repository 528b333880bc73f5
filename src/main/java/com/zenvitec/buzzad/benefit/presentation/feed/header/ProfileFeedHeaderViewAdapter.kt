/*
 * Inflates a profile banner header for a feed; clicking the banner opens a profile form and logs a
 * click event. The form launcher hands back a stream, which is subscribed to and observed on the
 * main thread. On each emission the adapter checks whether the user's profile still needs more
 * information. Only once it no longer does is the subscription disposed and the FeedRefresher
 * asked to reload the feed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.bi.FeedEventTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager
import com.zenvitec.buzzad.benefit.profile.util.BuzzUserProfileUtil
import com.zenvitec.lib.BuzzLog
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class ProfileFeedHeaderViewAdapter(private val unitId: String, private val refresher: FeedRefresher) : FeedHeaderViewAdapter {
    private val eventTracker : FeedEventTracker = FeedEventTracker(unitId)

    private lateinit var context: Context

    private var profileBannerContainer: ViewGroup? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    /**
     * Subscription to the form's close stream, kept from the banner click until the profile needs
     * no more information.
     */
    private var closedDisposable: Disposable? = null

    private fun onProfileBannerClick(view: View) {
        // 프로필폼을 실행
        val context = view.context
        val profileFormViewManager = ProfileFormViewManager(context, unitId)
        // The lambda receives the form's close stream; both emitted values are ignored and only
        // the emission itself matters.
        profileFormViewManager.launchProfileForm {
            // 폼이 닫힐 때까지 subscribe
            closedDisposable = it.observeOn(AndroidSchedulers.mainThread())
                .subscribe { _, _ ->
                    onProfileFormClosed()
                }
        }
        eventTracker.trackEvent(FeedEventTracker.EventType.FEED, FeedEventTracker.EventName.PROFILE_BANNER_CLICK)
    }

    private fun onProfileFormClosed() {
        val userProfileUtil = BuzzUserProfileUtil()
        // While more information is still needed, the subscription stays open so a later emission
        // can still trigger the refresh.
        if (!userProfileUtil.needMoreInformation()) {
            closedDisposable?.dispose()
            closedDisposable = null
            refreshFeed()
        }
    }

    override fun onBindView(view: View, reward: Int) {
        profileBannerContainer = view.findViewById(R.id.profileBanner)
        titleView = view.findViewById(R.id.profileBannerText)
        descriptionView = view.findViewById(R.id.profileBannerDescription)
        // Views are looked up again on every bind, so the handler is reattached to whichever view
        // is passed in.
        profileBannerContainer?.setOnClickListener(this::onProfileBannerClick)
    }

    override fun onDestroyView() {
    }

    override fun onCreateView(context: Context, parent: ViewGroup?): View {
        this.context = context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.bz_view_feed_profile_header, parent, false)
    }

    private fun refreshFeed() {
        BuzzLog.d(TAG, "refreshFeed()")
        refresher.refresh()
    }

    internal interface FeedRefresher {
        fun refresh()
    }

    companion object {
        private const val TAG = "ProfileFeedHeaderViewAdapter"
    }
}
