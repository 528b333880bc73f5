/*
 * Hosts ProductDetailFragment for the product id taken from the "PRODUCT_ID" intent extra, with a
 * custom toolbar view whose back button finishes the activity. onCreate installs that toolbar,
 * sets its title, then reuses or creates the fragment before wiring it into a new
 * ProductDetailPresenter with the shared user and a ProductRepository. The toolbar must be
 * assigned inside setupActionBar before setActionBarTitle runs, or the title is silently skipped.
 */
package co.vellezo.offerwall.integration.points.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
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

internal class ProductDetailActivity : BaseActivity() {

    private var productDetailPresenter: ProductDetailPresenter? = null

    internal var toolbar: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window and content
        // views are created.
        this.setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_placement)

        // If the extra is missing, the product id defaults to 0.
        val productId = intent.getIntExtra("PRODUCT_ID", 0)

        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)

            val inflater: LayoutInflater = layoutInflater
            // Inflated without a parent. Its layout params are supplied by setCustomView below.
            val customBaseToolbar = inflater.inflate(R.layout.toolbar_base, null)
            val olBtn = customBaseToolbar.findViewById<ImageButton>(R.id.btn_back)

            olBtn.setOnClickListener {
                finish()
            }

            toolbar = customBaseToolbar

            this.setCustomView(
                    toolbar, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER)
            )
        }

        setActionBarTitle("쿠폰 상세정보")


        // Set up the product detail fragment.
        val pointsListFragment = (supportFragmentManager.findFragmentById(R.id.contentFrame)
                ?: ProductDetailFragment::class.java.newInstance().apply {
                    arguments = Bundle().apply {
                        putInt("PRODUCT_ID", productId)
                    }
                    replaceFragmentInActivity(this, R.id.contentFrame)
                }) as ProductDetailFragment


        // A new presenter is built on every onCreate, even when the fragment was reused. The `!!`
        // throws if there is no shared instance or user.
        productDetailPresenter = ProductDetailPresenter(
                VellezoInternal.shared?.user!!,
                productId,
                ProductRepository(),
                pointsListFragment
        )

    }

    /**
     * The safe calls and swallowed exceptions make this a no-op when the toolbar or its title
     * label is absent.
     */
    fun setActionBarTitle(title: String) {
        try {
            toolbar?.findViewById<TextView>(R.id.lbl_title)?.text = title
        } catch (e: Exception) { /* intentionally nothing */
        }
    }

}
