/*
 * Hosts the purchase screen. It sets a theme without an action bar, installs a custom toolbar
 * whose back button finishes the activity, sets the title and places a PurchaseFragment in the
 * content frame. A PurchasePresenter is then built from the shared user and that user's wished
 * product id, and bound to the fragment as its view.
 */
package co.vellezo.offerwall.integration.points.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.data.source.ProductRepository
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import co.vellezo.offerwall.utils.setupActionBar

class PurchaseActivity : BaseActivity() {
    private var toolbar: View? = null
    private var purchasePresenter: PurchasePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so it takes effect when the window is
        // created.
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_points_placement)

        intent.getIntExtra("PRODUCT_ID", 0)

        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            // The toolbar is inflated without a parent, then attached as the custom view, filling
            // the bar and centred.
            toolbar = layoutInflater.inflate(R.layout.toolbar_base, null)
            toolbar?.let {
                it.findViewById<ImageButton>(R.id.btn_back).setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
            }
            setCustomView(toolbar, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }
        // This has to run after setupActionBar, because it reads toolbar, which is still null
        // before that block runs.
        setActionBarTitle("쿠폰발송")

        // A fragment restored by the fragment manager after recreation is reused, so a new one is
        // created and added only when none is present.
        var purchaseFragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as PurchaseFragment?
        if (purchaseFragment == null) {
            purchaseFragment = PurchaseFragment::class.java.newInstance()
            val bundle = Bundle()
            purchaseFragment.arguments = bundle
            replaceFragmentInActivity(purchaseFragment, R.id.contentFrame)
        }
        // Requires the shared user and its wished product id to be non-null, since `!!` throws
        // otherwise. A new presenter is bound on every onCreate, including to a restored fragment.
        this.purchasePresenter = PurchasePresenter(VellezoInternal.shared?.user!!, VellezoInternal.shared?.user?.wishedProduct?.id!!, ProductRepository(), purchaseFragment)
    }

    @Suppress("SameParameterValue")
    fun setActionBarTitle(title: String) {
        try {
            // If there is no toolbar or no lbl_title view, the `let` calls skip and the title is
            // left unchanged.
            toolbar?.let {
                val titleTextView = it.findViewById<TextView?>(R.id.lbl_title)
                titleTextView?.let {
                    it.text = title
                }
            }
        } catch (e: Exception) {}
    }
}
