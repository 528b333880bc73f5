/*
 * Shows the offerwall ad list and connects its taps to a presenter and to other activities. The
 * presenter pushes data through updateAdList. That method fills the RecyclerView adapter, builds
 * the tabs once, writes reward totals into the points overlay and the list header, and then
 * reports visible ads to presenter.impression. Taps on ads, the contacts button and the my-page
 * button go through PublishSubjects that pass at most one event per second. Those subscriptions
 * exist only between onResume and onPause. When no uid is set, a tap asks the host to log in, and
 * a login listener replays the tap once the fragment is resumed.
 */
package co.vellezo.offerwall.ui.activity.offerwalllist

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.LoginListener
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.data.Refreshable
import co.vellezo.offerwall.data.Tab
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.data.source.UserDataSource
import co.vellezo.offerwall.integration.points.data.source.UserRepository
import co.vellezo.offerwall.integration.points.ui.PointsHistoryListFragment
import co.vellezo.offerwall.integration.points.ui.PurchaseListFragment
import co.vellezo.offerwall.integration.points.ui.UserAccountActivity
import co.vellezo.offerwall.integration.points.ui.UserFragment
import co.vellezo.offerwall.ui.BaseNetworkErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.ui.PrepareView
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager
import co.vellezo.offerwall.utils.showSnackBar

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class DefaultOfferwallListFragment: BaseOfferwallListFragment() {

    /**
     * Must be assigned before the fragment resumes, because onResume calls presenter.subscribe and
     * reading an unset lateinit property throws.
     */
    override lateinit var presenter: OfferwallListContract.Presenter
    /**
     * True only while the fragment is attached to an activity, so the presenter can tell when view
     * calls no longer apply.
     */
    override val isActive: Boolean
        get() = isAdded

    /**
     * Created in onCreateView only when points are allowed and null otherwise, so every use goes
     * through a safe call.
     */
    private var userView: UserFragment? = null
    /**
     * Starts true when the config hides the prepare view, so updateAdList never shows it.
     * Otherwise the first updateAdList shows it once and sets this to true.
     */
    private var isSplashShown = VellezoInternal.config.prepareViewHidden

    /**
     * Net vertical scroll since the view was created; for example, scrolls of +120 and -40 leave
     * 80. The value is handed to userView.resize.
     */
    private var overallYScroll: Int = 0

    private var listAdapter: CustomAdapter? = null

    private var networkErrorView: BaseNetworkErrorView? = null

    /**
     * Carries the tapped ad to showDetailUi through the subscription made in onResume.
     */
    private val openDetailButtonSubject: PublishSubject<Ad> = PublishSubject.create()
    /**
     * The timestamp payload on these two subjects is ignored; only the arrival of an event
     * matters.
     */
    private val contactsButtonSubject: PublishSubject<Long> = PublishSubject.create()
    private val myPageButtonSubject: PublishSubject<Long> = PublishSubject.create()
    /**
     * Holds the three button subscriptions. It is cleared in onPause and refilled in onResume;
     * clear leaves the container usable, which dispose would not.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Holds the per-row countdown timers and is cleared in onDestroyView, so no timer keeps
     * running after the list views are gone.
     */
    private val timerDisposables: CompositeDisposable = CompositeDisposable()
    /**
     * The subject whose tap must be replayed after a login that succeeded while the fragment was
     * not resumed. Only the latest such tap is kept.
     */
    private var pendingLoginSubject: PublishSubject<Long>? = null

    var tabLayout: TabLayout? = null
    /**
     * Set once by updateTabs from the first list that has two or more tabs. Later lists do not
     * rebuild the tabs.
     */
    var tabs: List<Tab>? = null

    override fun onResume() {
        super.onResume()

        // These subscriptions must exist before the pending tap below is emitted, because a
        // PublishSubject drops values that arrive with no subscriber.
        initPublishSubject()
        initContactsButtonSubject()
        initMyPageButtonSubject()

        pendingLoginSubject?.let { subject ->
            pendingLoginSubject = null
            subject.onNext(System.currentTimeMillis())
        }

        // presenter start cycle
        presenter.subscribe()

        // A one-shot flag, reset before the product list opens so that later resumes do not open
        // it again.
        if (VellezoInternal.shared?.mustShowProduct == true) {
            VellezoInternal.shared?.mustShowProduct = false
            userView?.showProductList()
        }
    }

    override fun onPause() {
        super.onPause()

        // presenter stop cycle
        presenter.unsubscribe()
        // Taps made while paused reach no subscriber and are lost until onResume subscribes again.
        disposables.clear()
    }

    private fun initPublishSubject() {
        disposables.add(
            openDetailButtonSubject.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
                showDetailUi(it.deeplink, it.title)
            }
        )
    }

    private fun initContactsButtonSubject() {
        disposables.add(
            contactsButtonSubject.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
                // With a uid the tap is handled at once. Without one, a login listener is
                // registered and the host is asked to log in, and the listener replays the tap on
                // success. If no offerwall listener is set, nothing happens.
                if (VellezoInternal.params.uid != null) {
                    processContactsButton()
                } else {
                    VellezoInternal.offerwallListener?.let { offerwallListener ->
                        Vellezo.setLoginListener(ContactsLoginListener(this))
                        offerwallListener.requestLogin(requireActivity())
                    }
                }
            }
        )
    }

    private fun initMyPageButtonSubject() {
        disposables.add(
            myPageButtonSubject.throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe {
                if (VellezoInternal.params.uid != null) {
                    processMyPageButton()
                } else {
                    VellezoInternal.offerwallListener?.let { offerwallListener ->
                        Vellezo.setLoginListener(MyPageLoginListener(this))
                        offerwallListener.requestLogin(requireActivity())
                    }
                }
            }
        )
    }

    /**
     * Replays the contacts tap after a login: directly if the fragment is resumed, otherwise
     * through pendingLoginSubject, which onResume emits. It holds the fragment, which is why
     * onDestroy clears the global login listener.
     */
    private class ContactsLoginListener(private val owner: DefaultOfferwallListFragment): LoginListener {
        override fun success() {
            if (owner.isResumed) owner.contactsButtonSubject.onNext(System.currentTimeMillis())
            else owner.pendingLoginSubject = owner.contactsButtonSubject
        }

        /**
         * The snackbar appears only if the fragment still has a view, because showMessage does
         * nothing without one.
         */
        fun onFailed() {
            owner.showMessage("로그인에 실패하였습니다")
            VellezoLogger.i("Failed to login")
        }
    }

    /**
     * Counterpart of ContactsLoginListener for the my-page button.
     */
    private class MyPageLoginListener(private val owner: DefaultOfferwallListFragment): LoginListener {
        override fun success() {
            if (owner.isResumed) owner.myPageButtonSubject.onNext(System.currentTimeMillis())
            else owner.pendingLoginSubject = owner.myPageButtonSubject
        }

        fun onFailed() {
            owner.showMessage("로그인에 실패하였습니다")
            VellezoLogger.i("Failed to login")
        }
    }

    /**
     * Without points, or with a user already cached, the help desk opens directly. Otherwise the
     * user is fetched. A found user is cached and shown in userView, a missing user is registered
     * through userView's presenter, and a failed load shows an error.
     */
    private fun processContactsButton() {
        if (!VellezoInternal.allowPoints) {
            showHelpDesk()
        } else {
            // 이미 유저 정보가 있음
            if (VellezoInternal.shared?.user != null) {
                showHelpDesk()
            } else {
                // 유저 정보 요청
                UserRepository().getUser(Vellezo.getUid()!!, object: UserDataSource.LoadUserCallback {
                    override fun onUserInfoLoaded(user: User) {
                        VellezoInternal.shared?.user = user
                        userView?.updateDisplay(user)
                    }

                    override fun onUserNotFound() {
                        userView?.presenter?.register()
                    }

                    override fun onDataNotAvailable() {
                        showError("사용자 정보를 가져오는데 실패하였습니다.\n잠시 후 다시 시도해 주세요.")
                    }
                })
            }
        }
    }

    /**
     * Makes the same decision as processContactsButton, but the direct path opens the user account
     * screen. The method is public, so a caller must make sure a uid exists before the fetch path
     * runs.
     */
    fun processMyPageButton() {
        if (!VellezoInternal.allowPoints) {
            showUserAccount()
        } else {
            // 이미 유저 정보가 있음
            if (VellezoInternal.shared?.user != null) {
                showUserAccount()
            } else {
                // 유저 정보 요청
                UserRepository().getUser(Vellezo.getUid()!!, object: UserDataSource.LoadUserCallback {
                    override fun onUserInfoLoaded(user: User) {
                        VellezoInternal.shared?.user = user
                        userView?.updateDisplay(user)
                    }

                    override fun onUserNotFound() {
                        userView?.presenter?.register()
                    }

                    override fun onDataNotAvailable() {
                        showError("사용자 정보를 가져오는데 실패하였습니다.\n잠시 후 다시 시도해 주세요.")
                    }
                })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops every row countdown along with the view hierarchy.
        timerDisposables.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the global login listener, which otherwise keeps a reference to this fragment.
        Vellezo.setLoginListener(null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_offerwall_list, container, false)
        // The user overlay sits on top of the root and stays invisible until updateAdList reveals
        // it.
        if (VellezoInternal.allowPoints) {
            userView = UserFragment(root.context).apply {
                parentFragment = this@DefaultOfferwallListFragment
                // 처음에는 안보이도록
                visibility = View.INVISIBLE
                (root as ViewGroup).addView(this)
            }
        }
        // The list container stays hidden until the first updateAdList.
        with (root.findViewById<LinearLayout>(R.id.view_offerwall)) {
            visibility = View.INVISIBLE
        }

        // Both toolbar buttons are made visible first. Without points, the block below then hides
        // the right button again, so this order matters.
        hideToolbarContractButton(false)
        hideToolbarRightButton(false)

        activity?.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            if (!VellezoInternal.allowPoints) {
                findViewById<ImageButton>(R.id.rightButton)?.visibility = View.INVISIBLE
                // A zero width removes the space the hidden button would still take up while it is
                // INVISIBLE.
                findViewById<ImageButton>(R.id.rightButton)?.layoutParams?.width = 0
            } else {
                findViewById<ImageButton>(R.id.rightButton)?.setOnClickListener {
                    myPageButtonSubject.onNext(System.currentTimeMillis())
                }
            }
        }

        // open contact page(from toolbar)
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            findViewById<ImageButton>(R.id.contractButton).setOnClickListener {
                contactsButtonSubject.onNext(System.currentTimeMillis())
            }
        }

        // Set the adapter
        root.findViewById<RecyclerView>(R.id.offerwall_ads_list).apply {
            // Smooth scrolls, such as the one from the footer's top button, use
            // ScrollSpeedSmoothScroller at 100 ms per inch.
            layoutManager = object : LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
                override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
                    val smoothScroller = ScrollSpeedSmoothScroller(100f, recyclerView, recyclerView.context)
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }
            listAdapter = CustomAdapter()
            adapter = listAdapter

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Impressions are counted only once scrolling stops. The post defers the count
                    // until the pending layout pass is done.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerView.post { updateImpression() }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // dy is negative when scrolling up, so the sum follows the net offset.
                    overallYScroll += dy
                    if (VellezoInternal.allowPoints && userView != null) {
                        (userView as Refreshable).resize(overallYScroll)
                    }
                }
            })
        }

        tabLayout = root.findViewById(R.id.tabLayout)
        tabLayout?.visibility = View.GONE

        // The selection handler is installed only when the shared config enables tabs. The tab
        // strip stays hidden until updateTabs shows it.
        if (VellezoInternal.shared?.config?.tabEnabled == true) {
            tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.txt_name)?.setTypeface(null, Typeface.NORMAL)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.customView?.findViewById<TextView>(R.id.txt_name)?.setTypeface(null, Typeface.BOLD)

                    // The tag holds the slug set in updateTabs. Selecting the slug that is already
                    // current does not reload the list.
                    if (tab?.tag != null) {
                        val slug = tab.tag as String
                        if (slug != presenter.currentSlug) loadAdList(slug)
                    }
                }
            })
        }

        return root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passes the request and result codes to the presenter; the result data is not used.
        presenter.result(requestCode, resultCode)
    }

    fun loadAdList(slug: String?) {
        // The network retry passes a null slug.
        presenter.loadData(slug)
    }

    fun hideToolbarContractButton(hidden: Boolean) {
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            if (!hidden) {
                findViewById<ImageButton>(R.id.contractButton).visibility = View.VISIBLE
            } else {
                findViewById<ImageButton>(R.id.contractButton).visibility = View.INVISIBLE
            }
        }
    }

    fun hideToolbarRightButton(hidden: Boolean) {
        activity?.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            if (!hidden) {
                findViewById<ImageButton>(R.id.rightButton)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageButton>(R.id.rightButton)?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Reports each ad row in the visible range to presenter.impression. Spacer, header and footer
     * positions map to no ad in getItem and are skipped. For example, with points and the info bar
     * on, visible positions 0 to 4 report dataSet[0] to dataSet[2].
     */
    override fun updateImpression() {
        requireView().findViewById<RecyclerView>(R.id.offerwall_ads_list)?.apply {
            if (childCount > 0) {
                val lm = layoutManager as LinearLayoutManager
                // This can be -1 when no position is found; getItem returns null for it, so that
                // index is skipped.
                val start = lm.findFirstVisibleItemPosition()
                val end = lm.findLastVisibleItemPosition()

                for (i in start..end) {
                    listAdapter?.getItem(i)?.let { ad ->
                        presenter.impression(ad)
                    }
                }
            }
        }
    }

    /**
     * Example: 210 dp at density 2.75 gives 577.5, and toInt drops the fraction to 577 px.
     */
    fun dpToPx(dp: Int): Int {
        val density = resources.displayMetrics.density
        return (dp.toFloat() * density).toInt()
    }

    override fun showNetworkErrorView() {
        // Any earlier error view is removed first, so at most one is attached.
        hideNetworkErrorView()
        context?.let { context ->
            networkErrorView = DefaultNetworkErrorView(context).apply {
                setOnRetryListener(object : BaseNetworkErrorView.OnRetryListener {
                    override fun onRetry() {
                        loadAdList(null)
                    }
                })

                (requireView() as ViewGroup).addView(this)
            }
        }
    }

    override fun hideNetworkErrorView() {
        // Hides the view and drops the reference, so a second call does nothing.
        networkErrorView?.hide()
        networkErrorView = null
    }

    /**
     * Shows the prepare view once, builds the tabs, fills the adapter and reveals the list. It
     * then fills the points overlay and counts impressions after layout.
     */
    override fun updateAdList(tabs: List<Tab>?, offerwallAds: List<Ad>) {
        // Splash
        val uncompletedAds = offerwallAds.asSequence().filter { ad ->
            !ad.isCompleted && (ad.adStatus == Ad.AdStatus.NONE || ad.adStatus == Ad.AdStatus.NORMAL)
        }
        // Sums accumulableReward over the open ads of every reward type together. For example,
        // open ads worth 100 and 50 plus a completed ad worth 300 give 150.
        val maxReward = uncompletedAds.fold(initial = 0) { acc, ad ->
            acc + ad.accumulableReward
        }

        if (!isSplashShown) {
            showPrepareView(maxReward)
            isSplashShown = true
        }

        // Tabs are rebuilt only on the first qualifying list; see updateTabs.
        if (VellezoInternal.config.tabEnabled) {
            updateTabs(tabs)
        }

        // setData also rewrites the header's reward text.
        listAdapter?.setData(offerwallAds)

        // 현재 사용자가 받을 수 있는 각 화폐 단위별 합계
        val maxDictionaryList = offerwallAds
            .filter { !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) }
            .groupBy { it.rewardTypeId }
            .map { adList ->
                RewardTypeManager.getRewardTypeWithId(adList.key)?.let { currency ->
                    Pair(currency, adList.value.fold(0, { reward, ad -> reward + ad.accumulableReward }))
                }
            }
            .filterNotNull()

        // Picks the reward type with the largest total. groupBy keeps first-seen order and the
        // sort is stable, so on a tie the type that appears first in the list wins. Reward type
        // ids that RewardTypeManager does not know were already dropped.
        val currencyPair = maxDictionaryList.sortedByDescending { it.second }.firstOrNull()
        with(requireView().findViewById<LinearLayout>(R.id.view_offerwall)) {
            visibility = View.VISIBLE
        }

        if (VellezoInternal.allowPoints) {
            userView?.visibility = View.VISIBLE
            userView?.reloadData()
            userView?.run {
                // Totals below 1,000,000 use grouped digits, so 12345 becomes 12,345. Larger
                // totals show a fixed 999,999+ cap. The name is put in front only when it differs
                // from the unit.
                currentSave.text = when {
                    currencyPair == null -> {
                        // With no open ad of a known type, zero is shown in the top-priority
                        // reward type, or a fixed fallback text if there is none.
                        RewardTypeManager.topPriorityRewardType?.let {
                            "${it.name} 0 ${it.unit}"
                        } ?: "0 캐시"
                    }
                    currencyPair.second < 1000000 -> {
                        // Compare reward name & unit string
                        if (currencyPair.first.name != currencyPair.first.unit) {
                            String.format("${currencyPair.first.name} %,d${currencyPair.first.unit} ", currencyPair.second)
                        } else {
                            String.format("%,d ${currencyPair.first.unit} ", currencyPair.second)
                        }
                    }
                    else -> {
                        // Compare reward name & unit string
                        if (currencyPair.first.name != currencyPair.first.unit) {
                            "${currencyPair.first.name} 999,999+${currencyPair.first.unit}"
                        } else {
                            "999,999+ ${currencyPair.first.unit}"
                        }
                    }
                }
                // The label follows the same name-versus-unit test as the amount text above.
                introLabel.text = when {
                    currencyPair == null -> "지금 받을 수 있는 혜택"
                    currencyPair.first.name != currencyPair.first.unit -> "지금 받을 수 있는"
                    else -> "지금 받을 수 있는 혜택"
                }
            }
        }

        // Posted so that impressions are counted after the adapter's new rows are laid out.
        requireView().findViewById<RecyclerView>(R.id.offerwall_ads_list)?.post(object: Runnable {
            override fun run() {
                updateImpression()
            }
        })
    }

    /**
     * Fewer than two tabs hides the strip. Once tabs is set, later calls change only the
     * visibility.
     */
    fun updateTabs(newTabs: List<Tab>?) {
        tabLayout?.apply {
            // 탭이 2개 미만이면 탭 영역을 숨김
            if (newTabs == null || newTabs.size < 2) {
                this.visibility = View.GONE
                return
            }
            this.visibility = View.VISIBLE

            // Tab이 이미 설정 되어 있는 경우 Tab Update 필요 없음
            if (this@DefaultOfferwallListFragment.tabs != null) return
            else this@DefaultOfferwallListFragment.tabs = newTabs

            newTabs.forEach {
                val tab = this.newTab()
                tab.customView = createTabView(it.name)
                tab.tag = it.slug
                // currentSlug is set before addTab selects the tab, so the onTabSelected handler
                // sees an equal slug and does not reload the list.
                if (it.selected) presenter.currentSlug = it.slug
                this.addTab(tab, it.selected)
            }
        }
    }

    /**
     * The text goes in txt_name, which the selection handler switches between bold and normal.
     */
    private fun createTabView(tabName: String): View {
        val tabView = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
        val tv = tabView.findViewById(R.id.txt_name) as TextView
        tv.text = tabName
        return tabView
    }

    /**
     * Creates the configured prepare view class by reflection. The class must be a PrepareView
     * with a constructor that takes only a Context, or newInstance or the cast throws. The view
     * fades from transparent to opaque over 400 ms, after a 50 ms delay.
     */
    fun showPrepareView(points: Int) {
        context?.let {
            (VellezoInternal.config.prepareViewClass.getDeclaredConstructor(Context::class.java).newInstance(it) as PrepareView).let { prepareView ->
                getRootView().addView(prepareView)
                // points is the total across all reward types from updateAdList, labelled with the
                // top-priority type.
                prepareView.setAvailableReward(RewardTypeManager.topPriorityRewardType?.name, RewardTypeManager.topPriorityRewardType?.unit, points)

                prepareView.alpha = 0f

                prepareView.animate()
                    .setInterpolator(AccelerateInterpolator())
                    .alpha(1f)
                    .setStartDelay(50)
                    .duration = 400
            }
        }
    }

    fun showUserAccount() {
        this@DefaultOfferwallListFragment.startActivity(
            Intent(context, UserAccountActivity::class.java)
        )
    }

    /**
     * Turns the deeplink into an intent through VellezoUriParser. If no activity can handle the
     * intent, the failure is logged instead of crashing.
     */
    override fun showDetailUi(deeplink: String?, title: String?) {
        context?.let {
            val uri = Uri.parse(deeplink)
            var intent = VellezoUriParser.process(it, uri)
            // Deeplinks VellezoUriParser does not handle fall back to a plain ACTION_VIEW intent.
            if (intent == null) {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
            }

            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                VellezoLogger.i("Failed to open detail page")
                e.printStackTrace()
            }
        }
    }

    /**
     * Only an intent built by VellezoUriParser is started; a null result opens nothing.
     */
    override fun showHelpDesk() {
        context?.let {
            val contactUrl = VellezoInternal.serverInfo.contactUrl
            val uri = Uri.parse(contactUrl)
            var intent = VellezoUriParser.process(it, uri)
            try {
                intent?.let { i -> startActivity(i) }
            } catch (e: ActivityNotFoundException) {
                VellezoLogger.i("Failed to open help desk")
                e.printStackTrace()
            }
        }
    }

    private fun showMessage(message: String) {
        getView()?.let { it.showSnackBar(message, Snackbar.LENGTH_LONG) }
    }

    private inner class UserPointsViewHolder(root: View): RecyclerView.ViewHolder(root)

    private inner class HeaderViewHolder(root: View): RecyclerView.ViewHolder(root)

    private inner class FooterViewHolder (root: View): RecyclerView.ViewHolder(root) {
        init {
            // The footer text is set once, when the holder is created, because footers are never
            // bound.
            itemView.findViewById<TextView>(R.id.tv_description).text = VellezoInternal.defaultSupportDescription
        }
    }

    /**
     * Pager adapter that shows the points history at position 0 and the purchase list at position
     * 1. The page count comes from the caller.
     */
    inner class ContentsPagerAdapter(fm: FragmentManager, private val mPageCount: Int): FragmentStatePagerAdapter(fm) {
        /**
         * Pages past index 1 throw, so mPageCount must be at most 2.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> PointsHistoryListFragment()
                1 -> PurchaseListFragment()
                else -> throw IndexOutOfBoundsException()
            }
        }

        override fun getCount(): Int {
            return mPageCount
        }
    }

    /**
     * Rows in order: an info spacer when points are allowed, a header unless the info bar is
     * hidden, one row per ad, then a footer. For example, 5 ads with points and the info bar give
     * 8 rows: 0 is the spacer, 1 the header, 2 to 6 the ads and 7 the footer.
     */
    private inner class CustomAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var dataSet: List<Ad> = listOf()

        private val TYPE_FOOTER = 1
        private val TYPE_ITEM = 2
        private val TYPE_INFO = 3
        private var TYPE_HEADER = 0
        private var headerView: View? = null

        fun setData(adList: List<Ad>) {
            dataSet = adList
            // The header text is rewritten before notifying, because the header holder is never
            // rebound.
            updateHeaderInfo()
            notifyDataSetChanged()
        }

        /**
         * Makes the same reward-type pick as updateAdList, with its own text forms and fallbacks.
         * It does nothing until a header exists, and any exception is logged rather than thrown.
         */
        private fun updateHeaderInfo() {
            try {
                headerView?.apply {
                    val maxDictionaryList = dataSet
                        .filter { !it.isCompleted && (it.adStatus == Ad.AdStatus.NONE || it.adStatus == Ad.AdStatus.NORMAL) }
                        .groupBy { it.rewardTypeId }
                        .map { adList ->
                            RewardTypeManager.getRewardTypeWithId(adList.key)?.let { currency ->
                                Pair(currency, adList.value.fold(0, { reward, ad -> reward + ad.accumulableReward }))
                            }
                        }

                    val currencyPair = maxDictionaryList.filterNotNull().sortedByDescending { it.second }.firstOrNull()
                    val availableRewardText = when {
                        currencyPair == null -> {
                            RewardTypeManager.topPriorityRewardType?.let {
                                "${it.name} 0 ${it.unit}"
                            } ?: "리워드 0 캐시"
                        }
                        // Example: a total of 2500 gives the name, 2,500 and the unit; a total of
                        // 1,000,000 or more switches to the 999,999+ text.
                        currencyPair.second < 1000000 -> {
                            // Compare reward name & unit string
                            if (currencyPair.first.name != currencyPair.first.unit) {
                                String.format("${currencyPair.first.name} %,d ${currencyPair.first.unit} ", currencyPair.second)
                            } else {
                                String.format("혜택 %,d ${currencyPair.first.unit} ", currencyPair.second)
                            }
                        }
                        else -> {
                            // Compare reward name & unit string
                            if (currencyPair.first.name != currencyPair.first.unit) {
                                "${currencyPair.first.name} 999,999+ ${currencyPair.first.unit}"
                            } else {
                                "혜택 999,999+ ${currencyPair.first.unit}"
                            }
                        }
                    }

                    findViewById<TextView>(R.id.lbl_available_reward).text = availableRewardText
                }
            } catch (e: Exception) {
                VellezoLogger.e(e.message)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_INFO) {
                // A blank row 210 dp tall at the top when points are allowed, converted to pixels
                // by dpToPx.
                UserPointsViewHolder(View(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(210))
                })
            } else if (viewType == TYPE_HEADER) {
                val v = layoutInflater.inflate(R.layout.offerwall_listview_header, viewGroup, false)
                v.findViewById<TextView>(R.id.lbl_support).setOnClickListener {
                    contactsButtonSubject.onNext(System.currentTimeMillis())
                }
                // The last inflated header is kept so setData can rewrite its reward text without
                // a rebind; a header made after the data came gets the text now.
                headerView = v
                updateHeaderInfo()
                HeaderViewHolder(headerView!!)
            } else if (viewType == TYPE_FOOTER) {
                val v = layoutInflater.inflate(R.layout.offerwall_listview_footer, viewGroup, false)

                // init top button - move to recycler view top
                v.findViewById<ImageButton>(R.id.btn_top).setOnClickListener {
                    // Scrolls back to the first row through the custom smooth scroller.
                    requireView().findViewById<RecyclerView>(R.id.offerwall_ads_list).smoothScrollToPosition(0)
                }

                // init support view
                v.findViewById<LinearLayout>(R.id.view_support).setOnClickListener {
                    // Goes through the same throttled subject as the toolbar contacts button.
                    contactsButtonSubject.onNext(System.currentTimeMillis())
                }

                FooterViewHolder(v)
            } else {
                ItemViewHolder(LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.offerwall_list_item, viewGroup, false))
            }
        }

        override fun getItemCount(): Int {
            // Each flag adds one row, and the fixed 1 is the footer. Example: 5 ads, points on,
            // info bar shown gives 5 + 1 + 1 + 1 = 8.
            val uid = if (VellezoInternal.allowPoints) 1 else 0
            val infoBar = if (!VellezoInternal.config.infoBarHidden) 1 else 0

            return dataSet.size + 1 + infoBar + uid
        }

        /**
         * The footer always falls on the last index, itemCount - 1. For example, without points
         * and with the info bar hidden, 5 ads put the items at 0 to 4 and the footer at 5.
         */
        override fun getItemViewType(position: Int): Int {
            return if (!VellezoInternal.allowPoints) {
                if (position == 0 && !VellezoInternal.config.infoBarHidden) {
                    TYPE_HEADER
                } else if (position == dataSet.size + 1 - if (VellezoInternal.config.infoBarHidden) 1 else 0) {
                    TYPE_FOOTER
                } else {
                    TYPE_ITEM
                }
            } else {
                if (position == 0) {
                    TYPE_INFO
                } else if (position == 1 && !VellezoInternal.config.infoBarHidden) {
                    TYPE_HEADER
                } else if (position == dataSet.size + 1 + 1 - if (VellezoInternal.config.infoBarHidden) 1 else 0) {
                    TYPE_FOOTER
                } else {
                    TYPE_ITEM
                }
            }
        }

        /**
         * Only ad rows are bound here; spacer, header and footer content is set when they are
         * created. The offset equals the number of rows before the first ad.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            (viewHolder as? ItemViewHolder)?.apply {
                val infoBar = if (VellezoInternal.config.infoBarHidden) 0 else 1
                val uid = if (VellezoInternal.allowPoints) 1 else 0

                bind(dataSet.getOrNull(position - infoBar - uid))
            }
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            super.onViewRecycled(holder)
            (holder as? ItemViewHolder)?.stopNextparticipateUpdater()
        }

        /**
         * Uses the same offset as onBindViewHolder; getOrNull returns null for every non-ad
         * position and for indexes out of range.
         */
        fun getItem(position: Int): Ad? {
            val infoBar = if (VellezoInternal.config.infoBarHidden) 0 else 1
            val uid = if (VellezoInternal.allowPoints) 1 else 0

            return dataSet.getOrNull(position - infoBar - uid)
        }
    }

    /**
     * Binds one ad row. For an ad that is waiting out its time cap, it runs a countdown on the
     * button that updates once per second.
     */
    inner class ItemViewHolder constructor(view: View): RecyclerView.ViewHolder(view) {
        private var ad: Ad? = null
        private var nextParticipateTimeUpdater: Disposable? = null

        fun bind(ad: Ad?) {
            // The row is reset first, so a reused row shows none of the previous ad's text, image,
            // mark or timer. A null ad leaves it blank.
            clear()
            ad?.let {
                this.ad = ad
                // register click event (move detail)
                itemView.setOnClickListener {
                    // Taps go through the throttled subject, which reaches showDetailUi only while
                    // the fragment is resumed.
                    openDetailButtonSubject.onNext(ad)
                }

                itemView.findViewById<TextView?>(R.id.lbl_title)?.let { label ->
                    label.text = Html.fromHtml(ad.title)
                    if (ad.isNew) showNewMark() else hideNewMark()
                }

                // A null subtitle leaves the text that clear emptied.
                ad.subtitle?.let { subtitle ->
                    itemView.findViewById<TextView?>(R.id.lbl_subtitle)?.let { tv ->
                        tv.text = Html.fromHtml(subtitle)
                    }
                }

                // A reward type id that RewardTypeManager does not know falls back to a fixed word
                // in front of the button suffix.
                val rewardTypeName = RewardTypeManager.getRewardTypeWithId(ad.rewardTypeId)?.name ?: "지금"
                itemView.findViewById<Button?>(R.id.btn_call_to_action)?.let { button ->
                    if (ad.isCompleted) {
                        button.text = "받기완료"
                        button.isEnabled = false
                    } else {
                        // Only EXCEED_TIME_CAP with a nonzero nextParticipateAt shows a disabled
                        // countdown. A zero time, like any other status, leaves the button
                        // enabled.
                        when (ad.adStatus) {
                            Ad.AdStatus.EXCEED_TIME_CAP -> {
                                if (ad.nextParticipateAt != 0L) {
                                    button.isEnabled = false
                                    updateNextParticipateText(ad)
                                    startNextParticipateUpdater()
                                } else {
                                    button.text = rewardTypeName + "받기"
                                    button.isEnabled = true
                                }
                            }
                            else -> {
                                button.text = rewardTypeName + "받기"
                                button.isEnabled = true
                            }
                        }
                    }
                }

                itemView.findViewById<ImageView?>(R.id.thumbnail)?.let { iv ->
                    iv.layoutParams = iv.layoutParams?.apply {
                        // The thumbnail height is half the width of getRootView(); for example,
                        // 1080 px wide gives 540 px.
                        height = getRootView()!!.width / 2
                    }

                    ImageLoader.downloadFileAsync(context!!, ad.thumbImage, iv)
                }
            }
        }

        private fun showNewMark() {
            itemView.findViewById<ImageView>(R.id.iv_mark_new).visibility = View.VISIBLE
        }

        private fun hideNewMark() {
            itemView.findViewById<ImageView>(R.id.iv_mark_new).visibility = View.GONE
        }

        /**
         * Replaces any running timer. The interval ticks on the computation scheduler and updates
         * the text on the main thread. The disposable is also kept in timerDisposables, so
         * onDestroyView stops it.
         */
        fun startNextParticipateUpdater() {
            nextParticipateTimeUpdater?.apply {
                if (!this.isDisposed) this.dispose()
            }

            // Does nothing unless bind has stored an ad.
            ad?.let { ad ->
                nextParticipateTimeUpdater = Observable.interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.computation())
                    .subscribe { updateNextParticipateText(ad) }.also { timerDisposables.add(it) }
            }
        }

        fun updateNextParticipateText(ad: Ad) {
            itemView.findViewById<Button?>(R.id.btn_call_to_action)?.let { button ->
                button.text = try {
                    // Uses server time, not device time, and clamps the remaining time at zero.
                    // Example: 3,725,000 ms left gives 3725 s, shown as 01:02:05.
                    var remainingSeconds = (ad.nextParticipateAt - Vellezo.getServerTime()) / 1000
                    if (remainingSeconds < 0) remainingSeconds = 0
                    val formattedTime = String.format("%02d:%02d:%02d", remainingSeconds / 3600, (remainingSeconds % 3600) / 60, (remainingSeconds % 60))

                    val content = SpannableString("준비 중\n$formattedTime")

                    // The label line is sized at 14 dip and the time line at 12 dip; 4 is the
                    // label's length.
                    content.setSpan(AbsoluteSizeSpan(14, true), content.indexOf("준비 중"), content.indexOf("준비 중") + 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    content.setSpan(AbsoluteSizeSpan(12, true), content.indexOf(formattedTime), content.indexOf(formattedTime) + formattedTime.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                    content
                } catch (e: Exception) {
                    e.printStackTrace()
                    "00:00:00"
                }
            }
        }

        fun stopNextparticipateUpdater() {
            // CompositeDisposable.remove also disposes the timer it removes.
            nextParticipateTimeUpdater?.let { timerDisposables.remove(it) }
            nextParticipateTimeUpdater = null
        }

        fun clear() {
            // Stops the countdown before the row's views are blanked.
            stopNextparticipateUpdater()
            itemView.findViewById<TextView?>(R.id.lbl_title)?.text = ""
            itemView.findViewById<TextView?>(R.id.lbl_subtitle)?.text = ""
            itemView.findViewById<ImageView?>(R.id.thumbnail)?.let { iv ->
                iv.setImageResource(android.R.color.transparent)
            }
            hideNewMark()
        }
    }
}
