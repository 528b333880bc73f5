/*
 * Shows one product and runs a phone-verification flow before letting the user buy it, working as
 * the View half of PurchaseContract. The presenter calls updateProduct to fill the labels and wire
 * the listeners. The send button checks the phone number and the terms box, then asks the
 * presenter for a code. The presenter's callbacks showConfirmField, setEnablePurchaseButton and
 * purchaseSuccess move the screen through the code-entry, purchase and result stages. The
 * countdown shares currentTime and nextParticipateTimeUpdater across start, tick and stop, and it
 * is reset only by showConfirmField.
 */
package co.vellezo.offerwall.integration.points.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.ImageLoader

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class PurchaseFragment : BaseFragment(), PurchaseContract.View {

    override lateinit var presenter: PurchaseContract.Presenter

    /**
     * Holds the running countdown subscription, or null when no countdown runs; start replaces it
     * and stop clears it.
     */
    private var nextParticipateTimeUpdater: Disposable? = null

    val MAX_TIME_SECONDS: Long = 180
    /**
     * Seconds left to enter the code; it is decremented once per tick.
     */
    var currentTime = MAX_TIME_SECONDS

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_purchase, container, false )
        setHasOptionsMenu(true)
        return view
    }

    fun updateNextParticipateText(
        seconds: Long
    ) {
        // Formats seconds as minutes and seconds, so 180 becomes "03:00" and 65 becomes "01:05".
        view!!.timerLabel.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    fun startNextParticipateUpdater() {
        // Disposes any earlier countdown first, so two intervals never decrement currentTime
        // together and double the speed of the count.
        if (null != nextParticipateTimeUpdater && !nextParticipateTimeUpdater!!.isDisposed) {
            nextParticipateTimeUpdater!!.dispose()
        }
        // The interval emits once a second, starting one second after subscribing. Ticks are
        // observed on the main thread so the callback can touch views.
        nextParticipateTimeUpdater = Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .subscribe(
                object : Consumer<Long> {
                    override fun accept(t: Long?) {
                        // Starting from 180, ticks show 179 down to 0. Only the tick after the
                        // display reaches 0 takes the else branch, about 181 seconds after the
                        // start.
                        if (currentTime > 0) {
                            currentTime--
                            updateNextParticipateText(currentTime)
                        } else {
                            // On expiry the phone field and send button are re-enabled with a
                            // resend label, and code entry is hidden, so the user can request a
                            // new code. The countdown then disposes itself.
                            view!!.sendMessageButton.isEnabled = true
                            view!!.phoneNumLabel.isEnabled = true
                            view!!.sendMessageButton.text = "재발신"
                            view!!.codeAuthButton.visibility = View.GONE
                            view!!.codeAuthInput.visibility = View.GONE
                            view!!.timerLabel.visibility = View.GONE
                            stopNextparticipateUpdater()
                        }
                    }

                }
            )
    }

    fun stopNextparticipateUpdater() {
        // Also works when no countdown exists. Setting the field to null lets the next start skip
        // its dispose check.
        nextParticipateTimeUpdater?.dispose()
        nextParticipateTimeUpdater = null
    }

    override fun updateProduct(
        product: Product
    ) {
        // UI 업데이트
        VellezoLogger.e("TETSTEST")
        view!!.brandNameLabel.text = product.brandName
        view!!.productNameLabel.text = product.name
        // A ready-made expirationText is preferred; otherwise the text is built from duration as a
        // count of days after purchase.
        if (product.expirationText != null) {
            view!!.durationLabel.text = "유효기간: ${product.expirationText}"
        } else {
            view!!.durationLabel.text = "유효기간: 구입 후 ${product.duration}일 이내"
        }
        view!!.descDetailLabel.text = product.itemInfo
        ImageLoader.downloadFileAsync(context!!, product.thumbnailUrl, view!!.thumbnail)

        // setOnClickListener replaces any earlier click listener on each call, and the handler
        // captures this product's id.
        view!!.sendMessageButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()

                // The phone number must be non-blank and at least 9 characters, matching the
                // watcher below. On failure a dialog is shown and the presenter is not called.
                if (view!!.phoneNumLabel.text == null || view!!.phoneNumLabel.text.isBlank() || view!!.phoneNumLabel.text.length < 9) {
                    VellezoDialog.Builder(context)
                        .setMessage("쿠폰을 받으실 분의\n전화번호를 입력해 주세요")
                        .setSubmitButton("확인", null)
                        .create().show()
                    return
                }

                // The terms checkbox must be ticked before a code can be requested.
                if (!view!!.termsInput.isChecked) {
                    VellezoDialog.Builder(context)
                        .setMessage("개인정보 활용에 동의해 주세요")
                        .setSubmitButton("확인", null)
                        .create().show()
                    return
                }

                presenter.requestConfirmCode(product.id, view!!.phoneNumLabel.text.toString())
            }
        })

        view!!.termsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.showPrivacyPolicy()
            }
        })

        view!!.phoneNumLabel.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables sending only from 9 characters, so an 8-digit entry leaves the button
                // disabled.
                view!!.sendMessageButton.isEnabled = (s != null && s.length >= 9)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        view!!.codeAuthInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Enables the code button only at exactly 6 characters; a 7th character disables
                // it again.
                view!!.codeAuthButton.isEnabled = (s != null && s.length == 6)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        view!!.codeAuthButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()

                // Repeats the 6-character rule at click time, so the presenter only ever receives
                // a 6-character code.
                if (view!!.codeAuthInput.text == null || view!!.codeAuthInput.text.isBlank() || view!!.codeAuthInput.text.length != 6) {
                    VellezoDialog.Builder(context)
                        .setMessage("인증번호를 입력해 주세요")
                        .setSubmitButton("확인", null)
                        .create().show()
                    return
                }

                // The phone number is read from the field that showConfirmField disabled, so it
                // still holds the number the code was sent to.
                presenter.checkConfirmCode(product.id, view!!.phoneNumLabel.text.toString(), view!!.codeAuthInput.text.toString())
            }
        })

        view!!.purchaseButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()
                // Sends the phone number and code again, so the presenter can tie the purchase to
                // the verified pair.
                presenter.purchase(product.id, view!!.phoneNumLabel.text.toString(), view!!.codeAuthInput.text.toString())
            }
        })
    }

    override fun showPrivacyPolicy(message: String) {
        VellezoDialog.Builder(context)
            .setMessage(message)
            .setSmall(true)
            .setSubmitButton("확인", null)
            .create().show()
    }

    /**
     * Marks verification as done. Send uses INVISIBLE rather than GONE, so it keeps its space in
     * the layout.
     */
    override fun setEnablePurchaseButton() {
        VellezoLogger.e("TEST")
        view!!.purchaseButton.isEnabled = true
        view!!.codeAuthButton.visibility = View.GONE
        view!!.codeAuthInput.visibility = View.GONE
        view!!.timerLabel.visibility = View.GONE
        // Stopping the countdown here prevents its expiry branch from later re-enabling sending
        // and the phone field after verification.
        stopNextparticipateUpdater()
        view!!.sendMessageButton.visibility = View.INVISIBLE
        view!!.confirmCheck.visibility = View.VISIBLE
    }

    override fun purchaseSuccess(product: Product) {
        // The result screen receives the phone number, thumbnail URL and product name as extras.
        // Finishing the host activity keeps back navigation from returning to this form.
        val intent = Intent(context!!, PurchaseResultActivity::class.java)
        intent.putExtra("phone_num", view!!.phoneNumLabel.text.toString())
        intent.putExtra("product_thumbnail_url", product.thumbnailUrl)
        intent.putExtra("product_name", product.name)
        startActivity(intent)
        activity?.finish()
    }

    override fun showConfirmField() {
        // Locks the phone number while a code is pending, so the number checked later is the one
        // the code was sent to.
        view!!.sendMessageButton.isEnabled = false
        view!!.phoneNumLabel.isEnabled = false
        view!!.codeAuthButton.visibility = View.VISIBLE
        view!!.codeAuthInput.visibility = View.VISIBLE
        view!!.timerLabel.visibility = View.VISIBLE
        // The reset comes before the first draw and the timer start, so the display begins at
        // 03:00 rather than at the previous run's remainder.
        currentTime = MAX_TIME_SECONDS
        updateNextParticipateText(currentTime)
        startNextParticipateUpdater()
    }

    fun hideKeyboard() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        val view = activity!!.getCurrentFocus()
        if (view != null) {
            val inputMethodManager =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onResume() {
        super.onResume()
        // The presenter's subscription is tied to the visible period, from resume to pause.
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is disposed only here, not in onPause, so it keeps ticking while the
        // fragment is paused.
        stopNextparticipateUpdater()
    }
}

// The views of fragment_purchase, looked up by id
private val View.timerLabel: TextView get() = findViewById(R.id.timerLabel)
/**
 * Each access calls findViewById again on the receiver; nothing is cached.
 */
private val View.sendMessageButton: Button get() = findViewById(R.id.sendMessageButton)
private val View.phoneNumLabel: EditText get() = findViewById(R.id.phoneNumLabel)
private val View.codeAuthButton: Button get() = findViewById(R.id.codeAuthButton)
private val View.codeAuthInput: EditText get() = findViewById(R.id.codeAuthInput)
private val View.brandNameLabel: TextView get() = findViewById(R.id.brandNameLabel)
private val View.productNameLabel: TextView get() = findViewById(R.id.productNameLabel)
private val View.durationLabel: TextView get() = findViewById(R.id.durationLabel)
private val View.descDetailLabel: TextView get() = findViewById(R.id.descDetailLabel)
private val View.thumbnail: ImageView get() = findViewById(R.id.thumbnail)
private val View.termsInput: CheckBox get() = findViewById(R.id.termsInput)
private val View.termsButton: TextView get() = findViewById(R.id.termsButton)
private val View.purchaseButton: Button get() = findViewById(R.id.purchaseButton)
private val View.confirmCheck: TextView get() = findViewById(R.id.confirmCheck)
