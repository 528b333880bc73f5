/*
 * Shows one ad's detail screen and drives its call-to-action button for the presenter, which calls
 * back into loadAdDetail, showMessage, the error view methods and landing. Taps never act
 * directly: they pass a one-second throttle, then either start a login when no uid is set or ask
 * the presenter to participate. For a time-capped ad, a one-second timer keeps rewriting the
 * button with the time left. onResume builds the tap subscription and subscribes the presenter,
 * and onPause undoes both.
 */
package co.vellezo.offerwall.ui.activity.offerwalldetail

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.Ad
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.BaseNetworkErrorView
import co.vellezo.offerwall.ui.DefaultNetworkErrorView
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager
import co.vellezo.offerwall.utils.UIHelper

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

class DefaultOfferwallDetailFragment : BaseOfferwallDetailFragment() {

    companion object {

        /**
         * The ad id goes into the arguments bundle, which the framework keeps when it recreates
         * the fragment.
         */
        fun newInstance(adId: Int) = DefaultOfferwallDetailFragment().apply {
            arguments = Bundle()
            arguments!!.putInt(ARGUMENT_AD_ID, adId)
        }

        private const val ARGUMENT_AD_ID = "AD_ID"
    }

    private var ad: Ad? = null
    /**
     * Carries taps from the button; a PublishSubject hands items only to current subscribers, so
     * taps made while paused are dropped.
     */
    private val publishSubject = PublishSubject.create<String>()
    /**
     * Holds the tap subscription and every countdown timer. onPause uses clear(), not dispose(),
     * so the same container accepts new subscriptions on the next onResume.
     */
    private val disposables = CompositeDisposable()

    override lateinit var presenter: OfferwallDetailContract.Presenter
    
    private var networkErrorView: BaseNetworkErrorView? = null
    
    /**
     * When true, loadAdDetail warns with ALREADY_DONE if the loaded ad is already completed.
     */
    var loadWithLogin: Boolean = false

    override fun isActive() = isAdded

    override fun onResume() {
        super.onResume()
        initPublishSubject()
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
        disposables.clear()
    }

    private fun initPublishSubject() {
        // throttleFirst lets the first tap through and drops the rest for one second: taps at 0,
        // 400 and 1200 ms yield the ones at 0 and 1200.
        val disposable = publishSubject
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    // Without a uid, a LoginListenerAdapter bound to this fragment is registered
                    // and the offerwall listener is asked to log in; with no listener set, the tap
                    // does nothing.
                    if (Vellezo.getUid() == null) {
                        Vellezo.getOfferwallListener()?.run {
                            Vellezo.setLoginListener(LoginListenerAdapter(this@DefaultOfferwallDetailFragment))
                            requestLogin(requireActivity())
                        }
                    } else {
                        presenter.requestParticipate()
                    }
                }
        disposables.add(disposable)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_offerwall_detail, container, false)

        setHasOptionsMenu(true)

        // The listener stays registered, so it runs on every layout pass; failures such as a null
        // view after detach are printed and ignored.
        root.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                try {
                    val layoutParams = root.findViewById<ImageView>(R.id.thumbnail).layoutParams
                    // Integer division comes first: a 1080 px wide view gives 1080/12*13 = 1170,
                    // and 1085 px gives the same 1170 because 1085/12 truncates to 90.
                    val height = view!!.width/12*13
                    // Applied only on a change: setting the params lays out again, which calls
                    // this listener again.
                    if (layoutParams.height == height) return
                    layoutParams.height = height
                    root.findViewById<ImageView>(R.id.thumbnail).layoutParams = layoutParams
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })


        return root
    }

    override fun setActionBarTitle(title: String) {
        // Only an OfferwallDetailActivity host can take the title; with any other host the cast
        // fails, is printed, and the title stays.
        try {
            (activity as OfferwallDetailActivity).setActionBarTitle(title)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadAdDetail(ad: Ad) {
        // Fills the views from viewItemsInfo, then sets the button from completion and status;
        // when viewItemsInfo is null the text views keep what they had and the button label stays
        // empty.
        view!!.findViewById<LinearLayout>(R.id.view_offerwall).visibility = View.VISIBLE

        var callToAction = ""

        this.ad = ad

        ad.let {
            if (it != null) {
                val viewItemsInfo = it.viewItemsInfo
                if (viewItemsInfo != null) {
                    if (loadWithLogin && ad.isCompleted) {
                        showMessage(OfferwallDetailContract.View.MessageType.ALREADY_DONE)
                    }

                    viewItemsInfo.image?.let { if (!it.isNullOrBlank() && context != null) ImageLoader.downloadFileAsync(context!!, it, view!!.findViewById<ImageView>(R.id.thumbnail)) }
                    // Title and subtitle may hold HTML markup, rendered by Html.fromHtml; null or
                    // empty gives an empty text.
                    view!!.findViewById<TextView>(R.id.title).text = if (viewItemsInfo.title.isNullOrEmpty()) "" else Html.fromHtml(viewItemsInfo.title)
                    view!!.findViewById<TextView>(R.id.subtitle).text = if (viewItemsInfo.subtitle.isNullOrEmpty()) "" else Html.fromHtml(viewItemsInfo.subtitle)
                    view!!.findViewById<TextView>(R.id.info).text = viewItemsInfo.eventNotice
                    callToAction = viewItemsInfo.callToAction!!

                    // The notice heading and detail body are shown together only when the detail
                    // text is not blank.
                    if (!viewItemsInfo.noticeDetail.isNullOrBlank()) {
                        view!!.findViewById<TextView>(R.id.info_head).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.description).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.description).text = viewItemsInfo.noticeDetail
                    } else {
                        view!!.findViewById<TextView>(R.id.info_head).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.description).visibility = View.GONE
                        view!!.findViewById<TextView>(R.id.description).text = ""
                    }

                    viewItemsInfo.eventNoticeImage?.let { if (!it.isNullOrBlank() && context != null) ImageLoader.downloadFileAsync(context!!, viewItemsInfo.eventNoticeImage, view!!.findViewById<ImageView>(R.id.view_event_image)) }

                    viewItemsInfo.titleBar?.let { setActionBarTitle(it) }

                }
            }
        }

        val cta = view!!.findViewById<Button>(R.id.btn_call_to_action)
        // A completed ad gets a disabled button. A time-capped ad only looks disabled: it stays
        // enabled, its text is the countdown, and taps still reach the click stream. Any other
        // status shows the call-to-action text.
        if(ad!!.isCompleted){
            cta.text = "받기완료"
            cta.setBackgroundResource(R.drawable.default_base_button_disable)
            cta.isEnabled = false
        }else{
            when(ad!!.adStatus){
                Ad.AdStatus.EXCEED_TIME_CAP -> {
                    cta.setBackgroundResource(R.drawable.default_base_button_disable)

                    // Filled once now because the timer's first tick comes one second later.
                    updateNextParticipateText(ad)

                    // The timer is kept in disposables and runs until onPause clears it.
                    startNextParticipateUpdater(ad)

                    cta.setTextColor(cta.resources.getColor(R.color.colorVellezoButtonDisableText))
                }
                else -> {
                    cta.setBackgroundResource(R.drawable.default_base_button_enable)
                    cta.text = callToAction
                }
            }

            cta.isEnabled = true
        }

        // Taps go through publishSubject so the throttle and the uid check apply.
        cta.findViewById<Button>(R.id.btn_call_to_action).setOnClickListener {
            publishSubject.onNext("participate")
        }
    }

    override fun showNetworkErrorView() {
        // Drops any earlier error view first; without a context nothing is shown.
        hideNetworkErrorView()

        context?.let {
            DefaultNetworkErrorView(it).run {
                setOnRetryListener(BaseNetworkErrorView.OnRetryListener {
                    // Retry asks the presenter to load again, passing reload.
                    presenter.loadData("reload")
                })

                networkErrorView = this

                (view as ViewGroup).addView(this)
            }
        }
    }

    override fun hideNetworkErrorView() {
        networkErrorView?.hide()
        networkErrorView = null
    }

    override fun showMessage(type: OfferwallDetailContract.View.MessageType) {
        // Falls back to 리워드 when no ad is loaded yet or its reward type id has no known type.
        var rewardName = "리워드"
        ad?.let {
            rewardName = RewardTypeManager.getRewardTypeWithId(it.rewardTypeId)?.name ?: "리워드"
        }

        val message = when (type) {
            OfferwallDetailContract.View.MessageType.ALREADY_DONE           -> "이미 참여한 이벤트입니다."
            OfferwallDetailContract.View.MessageType.ALREADY_INSTALLED      -> "앱이 이미 설치되어 있습니다."
            OfferwallDetailContract.View.MessageType.NOT_FOUND_PLAYSTORE    -> "최신버전의 google play가 설치되어 있어야 참여가 가능합니다."
            OfferwallDetailContract.View.MessageType.EXCEED_TIME_CAP        -> "준비된 수량이 모두 소진되었습니다.\n$rewardName 준비가 완료되면\n다시 참여 하실 수 있습니다."
            else -> ""
        }

        // Types without a text here yield an empty message and no dialog.
        if (message.isEmpty()) return

        VellezoDialog.Builder(context)
                .setMessage(message)
                .setSubmitButton("확인", null)
                .create()
                .show()
    }

    override fun landing(url: String) {
        // ACTION_VIEW hands the URL to whatever app handles it; with none, startActivity throws
        // ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun startNextParticipateUpdater(ad: Ad) {
        // Ticks every second on the computation scheduler and updates the button on the main
        // thread, where views may be changed.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe {
                    updateNextParticipateText(ad)
                }.run {
                    disposables.add(this)
                }
    }

    private fun updateNextParticipateText(ad: Ad){
        view!!.findViewById<Button>(R.id.btn_call_to_action)?.run {
            text = try {
                // The difference is divided by 1000, so both times are taken as milliseconds; max
                // clamps a past time to 0, which shows 00:00:00.
                var seconds = Math.max((ad.nextParticipateAt - Vellezo.getServerTime()) / 1000, 0L)

                val textSize: Float
                // One day or more shows days and hours, minutes dropped: 90061 s is 1 day with
                // 3661 s left, so 1일 01시간 남음 at 18 sp. Less shows h:m:s at 20 sp: 3661 s gives
                // 01:01:01.
                val remaining: String = if(seconds >= 60*60*24) {
                        val days = seconds / (60*60*24)
                        seconds %= 60*60*24

                        val hours = seconds / (60*60)

                        textSize = UIHelper.spTopx(requireContext(), 18F)
                        String.format("%d일 %02d시간 남음", days, hours)
                    } else {
                        val hours = seconds / (60*60)
                        seconds %= 60*60

                        val minutes = seconds / 60
                        seconds %= 60

                        textSize = UIHelper.spTopx(requireContext(), 20F)
                        String.format("%02d:%02d:%02d", hours, minutes, seconds)
                    }
                // The 4-character prefix 준비 중 gets 18 dp bold; the remaining part, starting after
                // the space at index 5, gets the converted pixel size in normal style.
                val stringBuffer = SpannableString("준비 중 $remaining")
                val boldStyle = StyleSpan(Typeface.BOLD)
                val normalStyle = StyleSpan(Typeface.NORMAL)
                stringBuffer.setSpan(AbsoluteSizeSpan(18, true),
                        stringBuffer.indexOf("준비 중"), stringBuffer.indexOf("준비 중") + 4,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                stringBuffer.setSpan(boldStyle, stringBuffer.indexOf("준비 중"), stringBuffer.indexOf("준비 중") + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                stringBuffer.setSpan(AbsoluteSizeSpan(textSize.toInt(), false),
                        stringBuffer.indexOf(remaining), stringBuffer.indexOf(remaining) + remaining.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                stringBuffer.setSpan(normalStyle, stringBuffer.indexOf(remaining), stringBuffer.indexOf(remaining) + remaining.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                stringBuffer
            } catch (e: Exception) {
                e.printStackTrace()
                "00:00:00"
            }
        }
    }
}
