/*
 * Hosts the product list screen. It applies a no-action-bar theme before creation, then installs
 * an inflated custom toolbar whose back button finishes the activity. It reuses or creates the
 * list fragment in contentFrame and builds a presenter for it on every onCreate.
 */
package co.vellezo.offerwall.integration.points.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.data.source.ProductRepository
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import co.vellezo.offerwall.utils.setupActionBar

class ProductListActivity: BaseActivity() {

    var toolbar: View? = null
    private lateinit var productListPresenter: ProductListPresenter

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate so the theme is in place before any views are built.
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_placement)

        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)

            @SuppressLint("InflateParams")
            val toolbar = layoutInflater.inflate(R.layout.toolbar_base, null)
            toolbar.findViewById<ImageButton>(R.id.btn_back).setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    this@ProductListActivity.finish()
                }
            })
            // Stored so setActionBarTitle can find the title label; it must be set before the
            // title call that follows.
            this@ProductListActivity.toolbar = toolbar
            // -1,-1 is MATCH_PARENT for both width and height, centred.
            setCustomView(toolbar, ActionBar.LayoutParams(-1,-1,Gravity.CENTER))
        }
        setActionBarTitle("쿠폰변경")

        // After recreation the fragment manager restores the existing fragment, so reusing it
        // avoids adding a second one.
        var productListFragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as ProductListFragment?
        if(productListFragment == null) {
            productListFragment = ProductListFragment::class.java.newInstance()
            productListFragment.arguments = Bundle()
            replaceFragmentInActivity(productListFragment, R.id.contentFrame)
        }

        // The `!!` throws if no shared instance or user exists; a new presenter is built on each
        // onCreate, including recreation.
        productListPresenter = ProductListPresenter(VellezoInternal.shared?.user!!, ProductRepository(), productListFragment)
    }

    fun setActionBarTitle(title: String) {
        // Any failure is swallowed, and a null toolbar or missing label simply leaves the title
        // unchanged.
        try {
            val toolbar = this.toolbar
            toolbar?.findViewById<TextView>(R.id.lbl_title)?.text = title
        } catch (ignored: Exception) {
        }
    }
}
