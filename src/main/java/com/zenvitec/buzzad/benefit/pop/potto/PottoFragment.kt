/*
 * Shows a Potto screen with a row of daily status items built from the view model's Potto value,
 * plus either a native ad or a placeholder panel with draw and result buttons. In onAttach the
 * fragment gets a PottoViewModel scoped to the host activity and registers its LiveData observers.
 * onViewCreated then hides both panels, registers the Potto observer again, and asks the view
 * model to fetch the ticket and record the open. While the Potto is drawable, the first observer
 * detaches itself and requests an ad. An ad click calls draw(2000L), and a drawn number opens a
 * dialog whose dismissal may load another ad. Error LiveData values are shown and then reset to
 * null, so each error is handled once.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker
import com.zenvitec.buzzad.benefit.pop.databinding.BzPottoFragmentBinding
import com.zenvitec.buzzad.benefit.pop.potto.customization.PottoPlaceHolder
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoDrawnNumberDialogFragment
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoResultDialogFragment
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult
import com.zenvitec.buzzresource.materialStyle
import com.zenvitec.buzzresource.setImageViewSaturation
import com.google.android.material.snackbar.Snackbar

import javax.inject.Inject

/**
 * Fragment for the Potto screen that also receives native ad callbacks from its PottoAdViewHolder.
 */
class PottoFragment : Fragment(), NativeAdEventListener {

    @Inject
    lateinit var popEventTracker: PopEventTracker
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var pottoViewModel: PottoViewModel
    private lateinit var pottoAdViewHolder: PottoAdViewHolder
    /**
     * Makes sure the drawable notice in renderPotto appears at most once for each fragment
     * instance.
     */
    private var noticeShown = false
    private lateinit var placeHolder: PottoPlaceHolder
    /**
     * Read from the arguments and passed to every tracker call; it stays null when no arguments
     * were set.
     */
    private var popEventSession: PopEventSession? = null
    private lateinit var binding: BzPottoFragmentBinding
    /**
     * Kept as a field so onViewCreated can register it again after it has removed itself.
     */
    private lateinit var pottoObserver: Observer<Potto>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs only while the factory is still unset, so attaching the same instance
        // again does not inject twice.
        if (!::viewModelFactory.isInitialized) {
            BuzzAdPopInternal.getPottoComponent().inject(this)
        }
        // Runs before any view exists. The observers it registers use the fragment as lifecycle
        // owner, so they receive values only once the fragment is started, after onViewCreated has
        // set up the binding and the placeholder.
        initPottoViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BzPottoFragmentBinding.inflate(inflater, container, false)
        val view = binding.root
        // The ad holder is created only when a context is available. Its view goes into
        // nativeAdContainer, and this fragment becomes its listener, so ad clicks reach onClicked.
        context?.let {
            pottoAdViewHolder = PottoAdViewHolder(it)
            pottoAdViewHolder.setOnNativeAdListener(this)
            view.findViewById<ViewGroup>(R.id.nativeAdContainer).addView(pottoAdViewHolder.getView())
        }
        loadPopEventSession()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any Potto is rendered, because updatePlaceHolderState uses the lateinit
        // placeHolder created here.
        setUpPlaceHolder()
        binding.backButton.setOnClickListener { onBackButtonClick() }
        binding.tutorialButton.setOnClickListener { onTutorialButtonClick() }
        // Without a context, the button setup and the observe, fetch and save calls below are all
        // skipped.
        val context = context ?: return
        binding.placeholderButton.setRewardImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.benefit_pop_ic_potto_ball
            ),
            ContextCompat.getDrawable(context, R.drawable.benefit_pop_ic_potto_ball)
        )
        binding.placeholderButton.showRewardImage(DefaultCtaView.ImageType.Default)
        binding.placeholderButton.setOnClickListener { onPlaceHolderButtonClick() }
        // Unlike the placeholder button, the draw button's second image is the checked circle;
        // showDrawnNumberDialog later switches it to the Participated image.
        binding.placeholderDrawButton.setRewardImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.benefit_pop_ic_potto_ball
            ),
            ContextCompat.getDrawable(context, R.drawable.bz_ic_checked_circle)
        )
        binding.placeholderDrawButton.showRewardImage(DefaultCtaView.ImageType.Default)
        binding.placeholderDrawButton.setOnClickListener { onDrawButtonClick(context) }
        // The background starts at saturation 0 until renderPotto raises it to 1 for a Potto that
        // has not failed.
        binding.pottoBackground.setImageViewSaturation(0F)
        // Every panel stays hidden until the first Potto, ad or error decides which one is shown.
        binding.nativeAdContainer.visibility = View.GONE
        binding.placeholderLayout.visibility = View.GONE
        binding.placeholderDrawButton.visibility = View.GONE
        binding.placeholderButton.visibility = View.GONE
        // Registering the same observer again with the same owner does nothing while it is still
        // attached. It matters after the observer has removed itself in the drawable case.
        pottoViewModel.potto.observe(this, pottoObserver)
        pottoViewModel.fetchLotteryTicket()
        pottoViewModel.savePottoOpen()
    }

    /**
     * Rebinds the clicked ad and then draws, passing 2000L where the placeholder draw button uses
     * the default draw().
     */
    override fun onClicked(nativeAd: NativeAd) {
        pottoAdViewHolder.bind(nativeAd)
        pottoViewModel.draw(2000L)
    }

    /**
     * The remaining ad callbacks are deliberately no-ops.
     */
    override fun onImpressed(nativeAd: NativeAd) {}

    override fun onRewardRequested(nativeAd: NativeAd) {}

    override fun onRewarded(nativeAd: NativeAd, nativeAdRewardResult: RewardResult?) {}

    override fun onParticipated(nativeAd: NativeAd) {}

    private fun initPottoViewModel() {
        // Keeps a single set of observers when the fragment is attached again.
        if (::pottoViewModel.isInitialized) {
            return
        }
        // Scoped to the host activity, so the view model and its LiveData outlive this fragment's
        // view.
        pottoViewModel = ViewModelProvider(activity as ViewModelStoreOwner, viewModelFactory).get(PottoViewModel::class.java)
        observePottoViewModel(pottoViewModel)
    }

    private fun observePottoViewModel(pottoViewModel: PottoViewModel) {
        pottoObserver = Observer<Potto> { potto ->
            renderPotto(potto)
            // While drawing is possible, this observer removes itself and asks for an ad; later
            // potto updates are then rendered only from other places, such as the drawn-number
            // dialog, until the view is created again.
            if (potto.drawable) {
                pottoViewModel.potto.removeObservers(this)
                pottoViewModel.load()
            } else {
                // When drawing is not possible, the placeholder panel replaces the ad and is
                // updated for the current state.
                binding.placeholderLayout.visibility = View.VISIBLE
                binding.nativeAdContainer.visibility = View.GONE
                updatePlaceHolderState(potto)
            }
        }
        pottoViewModel.potto.observe(this, pottoObserver)
        // Any delivered ad switches the screen from the placeholder to the ad panel.
        pottoViewModel.nativeAd.observe(this, Observer { nativeAd ->
            binding.placeholderLayout.visibility = View.GONE
            binding.nativeAdContainer.visibility = View.VISIBLE
            pottoAdViewHolder.bind(nativeAd)
        })
        // When getDrawnNumber returns null, no drawn-number dialog is ever shown.
        pottoViewModel.getDrawnNumber()?.observe(
            this,
            Observer<Int?> { drawnNumber -> showDrawnNumberDialog(pottoViewModel, drawnNumber!!) })
        pottoViewModel.nativeAdError.observe(this, Observer { error ->
            error?.let {
                // Resetting to null sends a second dispatch that the let ignores, so a restart
                // does not replay the error.
                pottoViewModel.nativeAdError.value = null
                // The screen falls back to the placeholder for the current Potto; with no Potto
                // yet, the panels stay hidden.
                pottoViewModel.potto.value?.let { potto ->
                    binding.placeholderLayout.visibility = View.VISIBLE
                    binding.nativeAdContainer.visibility = View.GONE
                    updatePlaceHolderState(potto)
                }
            }
        })
        // A failed ticket fetch reveals the placeholder panel without changing its state and shows
        // a toast.
        pottoViewModel.pottoError.observe(this, Observer<Throwable?> { error ->
            error?.let {
                pottoViewModel.pottoError.value = null
                binding.placeholderLayout.visibility = View.VISIBLE
                binding.nativeAdContainer.visibility = View.GONE
                context?.let {
                    Toast.makeText(
                        it,
                        it.getString(R.string.pop_potto_toast_get_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
        // A draw failure only shows a toast; the visible panels stay as they are.
        pottoViewModel.drawPottoError.observe(this, Observer<Throwable?> { error ->
            error?.let {
                pottoViewModel.drawPottoError.value = null
                context?.let {
                    Toast.makeText(
                        it,
                        it.getString(R.string.pop_potto_toast_draw_error),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    private fun loadPopEventSession() {
        arguments?.let {
            // The safe cast yields null when the extra is missing or has another type.
            popEventSession = it.getParcelable<Parcelable>(EXTRA_POP_EVENT_SESSION) as? PopEventSession
        }
    }

    /**
     * Without a context, neither the title nor placeHolder is set, and a later
     * updatePlaceHolderState would fail on the lateinit field.
     */
    private fun setUpPlaceHolder() {
        context?.let {
            binding.title.text = it.getString(pottoViewModel.getTitleResId())
            // The view model chooses the placeholder class, which is created through its
            // no-argument constructor.
            placeHolder = pottoViewModel.getPlaceHolderClass().newInstance()
            val view = placeHolder.getView(it)
            binding.placeholderCustomContainer.addView(view)
        }
    }

    /**
     * Maps one item to its display status. A missing number gives Drawable or Disabled("?")
     * depending on the item's drawable flag. A present number gives Disabled when the whole Potto
     * failed and Drawn otherwise; for example, number 7 with failed false gives Drawn("7").
     */
    private fun toDailyStatus(potto: Potto, index: Int): PottoDailyStatusItemView.PottoDailyStatus {
        val item = potto.items[index]
        return when {
            item.number == null -> {
                when {
                    item.drawable -> {
                        PottoDailyStatusItemView.PottoDailyStatus.Drawable
                    }
                    else -> {
                        PottoDailyStatusItemView.PottoDailyStatus.Disabled("?")
                    }
                }
            }
            potto.failed -> {
                PottoDailyStatusItemView.PottoDailyStatus.Disabled(item.number.toString())
            }
            else -> {
                PottoDailyStatusItemView.PottoDailyStatus.Drawn(item.number.toString())
            }
        }
    }

    private fun renderPotto(potto: Potto) {
        val context = context ?: return
        // Clearing first means every call rebuilds the row instead of appending to it, which
        // showDrawnNumberDialog relies on for a redraw.
        binding.dailyStatusItemsContainer.removeAllViews()
        potto.items.forEachIndexed { index, pottoItem ->
            val itemView = PottoDailyStatusItemView(context)
            itemView.setDate(pottoItem.date)
            // Every item is disabled once the Potto has failed.
            itemView.isEnabled = !potto.failed
            itemView.setDailyStatus(toDailyStatus(potto, index))
            binding.dailyStatusItemsContainer.addView(itemView)
        }
        if (potto.failed) {
            binding.pottoBackground.setImageViewSaturation(0F)
        } else {
            binding.pottoBackground.setImageViewSaturation(1F)
        }

        // The notice goes through a snackbar when the fragment is added and through a toast
        // otherwise. The flag then stops it from repeating on later renders.
        if (potto.drawable && !noticeShown) {
            val noticeDescription = context.resources.getString(pottoViewModel.getNoticeDescriptionResId())
            if (isAdded) {
                showSnackbar(context, binding.snackbarLocation, noticeDescription)
            } else {
                Toast.makeText(context, noticeDescription, Toast.LENGTH_LONG).show()
            }
            noticeShown = true
        }
    }

    private fun showSnackbar(context: Context, location: View, message: String) {
        val snackbar = Snackbar.make(location, message, Snackbar.LENGTH_LONG)
        snackbar.materialStyle(context)
        // The OK action has an empty body; clicking it only dismisses the snackbar.
        snackbar.setAction(android.R.string.ok) {}
        snackbar.show()
    }

    private fun showDrawnNumberDialog(pottoViewModel: PottoViewModel, drawnNumber: Int) {
        // With no activity, or one that is finishing, nothing happens: no dialog, no tracking and
        // no re-render.
        activity?.let { it ->
            if (it.isFinishing) {
                return
            }
            val dialog = PottoDrawnNumberDialogFragment.newInstance(drawnNumber)
            dialog.setDissmissListener(object : PottoDrawnNumberDialogFragment.PottoDialogDissmissListner {
                // On dismissal, if drawing is still possible and the fragment is still added,
                // another ad is requested and the draw-one-more message is shown.
                override fun onDismissed() {
                    pottoViewModel.potto.value?.let { potto ->
                        if (potto.drawable && this@PottoFragment.isAdded) {
                            pottoViewModel.load()
                            val noticeDescription = it.resources.getString(pottoViewModel.getDrawOneMoreDescriptionResId())
                            showSnackbar(it, binding.snackbarLocation, noticeDescription)
                        }
                    }
                }
            })
            dialog.show(it.supportFragmentManager, PottoDrawnNumberDialogFragment.TAG)
            popEventTracker.trackEvent(PopEventTracker.EventType.POTTO_SHOW, PopEventTracker.EventName.DRAW_DIALOG, popEventTracker.buildSessionAttributeMap(popEventSession))
            // 내부적으로 지우고 추가 해서 다시 그려야 함을 트리거 함
            pottoViewModel.potto.value?.let { renderPotto(it) }
            // Marks the draw button as participated after the number is revealed.
            binding.placeholderDrawButton.showRewardImage(DefaultCtaView.ImageType.Participated)
        }
    }

    /**
     * Chooses the placeholder state and buttons. For example, failed with zero drawn numbers on
     * the last day gives NEVER_PARTICIPATED with the result button visible. Not failed on the last
     * day gives LAST_DAY with the result button whatever the drawable flag.
     */
    private fun updatePlaceHolderState(potto: Potto) {
        if (potto.failed) {
            binding.placeholderDrawButton.visibility = View.GONE
            if (potto.drawnNumberSize() == 0) {
                placeHolder.updateView(PottoPlaceHolder.State.NEVER_PARTICIPATED)
            } else {
                placeHolder.updateView(PottoPlaceHolder.State.FAILED)
            }
            if (potto.lastDay) {
                binding.placeholderButton.visibility = View.VISIBLE
                binding.placeholderButton.setRewardText(context?.getString(R.string.pop_potto_button_result))
            } else {
                binding.placeholderButton.visibility = View.GONE
            }
        } else {
            if (potto.lastDay) {
                placeHolder.updateView(PottoPlaceHolder.State.LAST_DAY)
                binding.placeholderDrawButton.visibility = View.GONE
                binding.placeholderButton.visibility = View.VISIBLE
                binding.placeholderButton.setRewardText(context?.getString(R.string.pop_potto_button_result))
            } else {
                if (potto.drawable) {
                    placeHolder.updateView(PottoPlaceHolder.State.DRAWABLE)
                    binding.placeholderDrawButton.visibility = View.VISIBLE
                    binding.placeholderButton.visibility = View.GONE
                    binding.placeholderDrawButton.setRewardText(context?.getString(R.string.pop_potto_button))
                    binding.placeholderDrawButton.showRewardImage(DefaultCtaView.ImageType.Default)
                } else {
                    placeHolder.updateView(PottoPlaceHolder.State.ALREADY_DRAWN)
                    binding.placeholderDrawButton.visibility = View.GONE
                    binding.placeholderButton.visibility = View.GONE
                }
            }
        }
    }

    private fun onBackButtonClick() {
        // Pops the host activity's back stack rather than finishing the activity.
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun onTutorialButtonClick() {
        activity?.let { pottoViewModel.navigateToTutorial(it, popEventSession)}
        // activity가 null이어도 BI 이벤트는 발급한다
        popEventTracker.trackEvent(PopEventTracker.EventType.POTTO_CLICK, PopEventTracker.EventName.TUTORIAL, popEventTracker.buildSessionAttributeMap(popEventSession))
    }

    /**
     * The result type is WIN when won, LOSE when winning numbers exist, and DRAWING otherwise.
     * Tracking records LOSE_DIALOG for both LOSE and DRAWING.
     */
    private fun onPlaceHolderButtonClick() {
        pottoViewModel.potto.value?.let { potto ->
            activity ?: return
            if (activity!!.isFinishing) return
            val type = when {
                potto.win -> {
                    PottoResultDialogFragment.PottoResultType.WIN
                }
                !potto.winningNumbers.isNullOrEmpty() -> {
                    PottoResultDialogFragment.PottoResultType.LOSE
                }
                else -> {
                    PottoResultDialogFragment.PottoResultType.DRAWING
                }
            }
            // Null winning numbers are passed as an empty list.
            PottoResultDialogFragment.newInstance(type, potto.winningNumbers
                    ?: ArrayList(), potto.complete)
                .show(activity!!.supportFragmentManager, PottoResultDialogFragment.TAG)
            if (potto.win) {
                popEventTracker.trackEvent(PopEventTracker.EventType.POTTO_SHOW, PopEventTracker.EventName.WIN_DIALOG, popEventTracker.buildSessionAttributeMap(popEventSession))
            } else {
                popEventTracker.trackEvent(PopEventTracker.EventType.POTTO_SHOW, PopEventTracker.EventName.LOSE_DIALOG, popEventTracker.buildSessionAttributeMap(popEventSession))
            }
        }
    }

    /**
     * Draws with the default argument when allowed; otherwise only a toast says a draw already
     * happened.
     */
    private fun onDrawButtonClick(context: Context) {
        pottoViewModel.potto.value?.let { potto ->
            if (potto.drawable) {
                pottoViewModel.draw()
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.pop_potto_toast_already_drew),
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        }
    }

    companion object {

        /**
         * Argument key read by loadPopEventSession.
         */
        const val EXTRA_POP_EVENT_SESSION = "com.zenvitec.buzzad.benefit.pop.potto.PottoFragment.EXTRA_POP_EVENT_SESSION"

        @JvmStatic
        fun newInstance(): PottoFragment {
            return PottoFragment()
        }
    }
}
