/*
 * Shows the result screen after a coupon is sent. It reads the phone number, product name and
 * thumbnail URL from the launching intent, fills the matching views and loads the thumbnail
 * asynchronously. The toolbar is a custom view inflated inside setupActionBar and kept in toolbar,
 * and setActionBarTitle later searches that view for its title label. Both the back button and the
 * submit button simply finish the activity.
 */
package co.vellezo.offerwall.integration.points.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.CircularImageView
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.setupActionBar

class PurchaseResultActivity : BaseActivity() {
    internal var toolbar: View? = null
    private var purchasePresenter: PurchasePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in effect when the window and views are
        // created.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_purchase_result)

        val intent = intent
        // A missing extra gives null, and setting null on a TextView shows empty text.
        val phoneNum = intent.getStringExtra("phone_num")
        val thumbnailUrl = intent.getStringExtra("product_thumbnail_url")
        val productName = intent.getStringExtra("product_name")

        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            val customView = layoutInflater.inflate(R.layout.toolbar_base, null)
            customView.findViewById<ImageButton>(R.id.btn_back).setOnClickListener({
                finish()
            })
            // This must be assigned before setActionBarTitle runs, because that method finds the
            // title label inside this view.
            toolbar = customView
            setCustomView(toolbar, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }

        setActionBarTitle("쿠폰발송 완료")

        findViewById<TextView>(R.id.phoneNumLabel).setText(phoneNum)
        findViewById<TextView>(R.id.productNameLabel).setText(productName)

        ImageLoader.downloadFileAsync(
                this, thumbnailUrl,
                findViewById<CircularImageView>(R.id.thumbnail))

        findViewById<Button>(R.id.submitButton).setOnClickListener({ finish() })
    }

    fun setActionBarTitle(title: String) {
        try {
            val v = toolbar
            // A null toolbar or a missing label throws here, and the catch swallows it, so the
            // title is simply left unchanged.
            val title_tv: TextView = v?.findViewById(R.id.lbl_title)!!
            title_tv.text = title
        } catch (e: Exception) {

        }
    }
}
