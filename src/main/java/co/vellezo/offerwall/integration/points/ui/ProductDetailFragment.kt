/*
 * Shows one product's details and runs a phone-verification purchase flow through a presenter that
 * is assigned from outside, not created here. On each resume the presenter is subscribed, and
 * updateProduct then fills the labels and attaches every click and text listener. The send button
 * checks the phone number and the terms box before asking for a code; showConfirmField reveals the
 * code input, setEnablePurchaseButton swaps it for the purchase button, and purchaseSuccess hands
 * off to the result screen. Every method reads views through requireView, so each one must run
 * only while the fragment's view exists.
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
import android.widget.TextView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.CircularImageView
import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.ui.VellezoDialog
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.ImageLoader

class ProductDetailFragment: BaseFragment(), ProductDetailContract.View {

    /**
     * ProductDetailPresenter's init block assigns this; it must be set before onResume runs, or
     * reading it throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: ProductDetailContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val root = inflater.inflate(R.layout.fragment_product_detail, container, false)
        // Lets this fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true)
        return root
    }

    /**
     * Runs once the code step is done: the code widgets leave the layout (GONE), while the send
     * button becomes INVISIBLE and so keeps its space.
     */
    override fun setEnablePurchaseButton() {
        VellezoLogger.e("TEST")
        requireView().findViewById<Button>(R.id.purchaseButton).isEnabled = true
        requireView().findViewById<Button>(R.id.codeAuthButton).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.codeAuthInput).visibility = View.GONE
        requireView().findViewById<Button>(R.id.sendMessageButton).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.confirmCheck).visibility = View.VISIBLE
    }

    override fun purchaseSuccess(product: Product) {
        // The `!!` throws if the fragment is no longer attached to a context.
        val intent = Intent(context!!,
            PurchaseResultActivity::class.java)

        // The phone number is read from the input at success time, not from the value sent with
        // purchase.
        intent.putExtra(
            "phone_num",
            requireView().findViewById<EditText>(R.id.phoneNumLabel).text.toString()
        )
        intent.putExtra(
            "product_thumbnail_url",
            product.thumbnailUrl
        )
        intent.putExtra(
            "product_name",
            product.name
        )
        startActivity(intent)
        // Finishing the host means Back from the result screen does not return to this detail
        // screen.
        activity?.finish()
    }

    override fun onResume() {
        super.onResume()
        // subscribe reloads the product, so updateProduct runs again on every resume, not only the
        // first.
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun showConfirmField() {
        // Disabling send stops a second code request while the code field is showing.
        requireView().findViewById<Button>(R.id.sendMessageButton).isEnabled = false
        requireView().findViewById<Button>(R.id.codeAuthButton).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.codeAuthInput).visibility = View.VISIBLE
    }

    override fun updateProduct(product: Product) {
        VellezoLogger.e("TETSTEST")
        requireView().findViewById<TextView>(R.id.brandNameLabel).text = product.brandName
        requireView().findViewById<TextView>(R.id.productNameLabel).text = product.name
        // Uses the expiry text when present; otherwise it builds the line from duration, e.g. null
        // expiry with duration 30 gives a days-after-purchase line with 30.
        product.expirationText?.let {
            requireView().findViewById<TextView>(R.id.durationLabel).text = "유효기간: $it"
        } ?: kotlin.run {
            requireView().findViewById<TextView>(R.id.durationLabel).text = "유효기간: 구입 후 ${product.duration}일 이내"
        }

        requireView().findViewById<TextView>(R.id.descDetailLabel).text = product.itemInfo
        // The thumbnail loads asynchronously into the circular image view, so the labels show
        // before the image does.
        ImageLoader.downloadFileAsync(context!!, product.thumbnailUrl, requireView().findViewById<CircularImageView>(R.id.thumbnail))
        requireView().findViewById<Button>(R.id.sendMessageButton).setOnClickListener {
            this@ProductDetailFragment.hideKeyboard()
            // Rejects blank input or fewer than 9 characters, e.g. "12345678" (8) shows the
            // dialog, and the click then returns early without contacting the presenter.
            if(requireView().findViewById<EditText>(R.id.phoneNumLabel).text.isNullOrBlank() || requireView().findViewById<EditText>(R.id.phoneNumLabel).text.length < 9) {
                VellezoDialog.Builder(context)
                    .setMessage("쿠폰을 받으실 분의\n전화번호를 입력해 주세요")
                    .setSubmitButton("확인", null)
                    .create()
                    .show()
                return@setOnClickListener
            }

            // The terms checkbox is a second gate, checked only after the phone number passes.
            if(!requireView().findViewById<CheckBox>(R.id.termsInput).isChecked) {
                VellezoDialog.Builder(context)
                    .setMessage("개인정보 활용에 동의해 주세요")
                    .setSubmitButton("확인", null)
                    .create()
                    .show()
                return@setOnClickListener
            }
            // The product id comes from the product passed to this call, not from the presenter's
            // stored product.
            presenter.requestConfirmCode(product.id, requireView().findViewById<EditText>(R.id.phoneNumLabel).text.toString())
        }

        requireView().findViewById<EditText>(R.id.phoneNumLabel).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Mirrors the click check: send is enabled only at 9 or more characters, so a
                // 9-space entry enables it but is still rejected on click as blank.
                requireView().findViewById<Button>(R.id.sendMessageButton).isEnabled = s != null && s.length >= 9
            }
        })

        requireView().findViewById<EditText>(R.id.codeAuthInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The code button is enabled only at exactly 6 characters; 5 or 7 leave it
                // disabled.
                requireView().findViewById<Button>(R.id.codeAuthButton).isEnabled = s != null && s.length == 6
            }
        })

        requireView().findViewById<Button>(R.id.codeAuthButton).setOnClickListener {
            this@ProductDetailFragment.hideKeyboard()
            // Repeats the exact-6 rule on click, which also rejects six whitespace characters.
            if(requireView().findViewById<EditText>(R.id.codeAuthInput).text.isNullOrBlank() || requireView().findViewById<EditText>(R.id.codeAuthInput).text.length != 6) {
                VellezoDialog.Builder(context)
                    .setMessage("인증번호를 입력해 주세요")
                    .setSubmitButton("확인", null)
                    .create()
                    .show()
                return@setOnClickListener
            }
            val code = requireView().findViewById<EditText>(R.id.codeAuthInput).text.toString()
            // Phone and code are both read at click time, so edits to the phone field after
            // requesting a code are what get sent.
            presenter.checkConfirmCode(product.id, requireView().findViewById<EditText>(R.id.phoneNumLabel).text.toString(), code)
        }

        requireView().findViewById<Button>(R.id.purchaseButton).setOnClickListener {
            this@ProductDetailFragment.hideKeyboard()
            // Sends the phone and code text as they currently stand in their fields.
            presenter.purchase(product.id, requireView().findViewById<EditText>(R.id.phoneNumLabel).text.toString(), requireView().findViewById<EditText>(R.id.codeAuthInput).text.toString())
        }
    }

    /**
     * Uses the focused view's window token to dismiss the soft keyboard; it does nothing when no
     * view has focus.
     */
    fun hideKeyboard() {
        activity!!.currentFocus?.let { view ->
            (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
