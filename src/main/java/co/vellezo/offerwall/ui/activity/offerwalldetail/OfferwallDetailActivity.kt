package co.vellezo.offerwall.ui.activity.offerwalldetail

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.ActionBar

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import co.vellezo.offerwall.utils.setupActionBar

/**
 * Detail screen of the ad in the AD_ID extra, shown by VellezoInternal.offerwallDetailFragment.
 */
internal class OfferwallDetailActivity : BaseActivity() {
    var toolbar: View? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_placement)

        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            toolbar = layoutInflater.inflate(R.layout.toolbar_base, null)
            toolbar!!.findViewById<ImageButton>(R.id.btn_back).run {
                setOnClickListener { finish() }
                VellezoInternal.customActionbarBackButtonDrawable?.let { setImageDrawable(it) }
            }
            setCustomView(toolbar, ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        }
        setActionBarTitle(VellezoInternal.defaultOfferwallDetailTitle)

        // The fragment manager restores the fragment after a configuration change
        val fragment = supportFragmentManager.findFragmentById(R.id.contentFrame) as BaseOfferwallDetailFragment?
            ?: VellezoInternal.offerwallDetailFragment.newInstance().also { replaceFragmentInActivity(it, R.id.contentFrame) }
        OfferwallDetailPresenter(intent.getIntExtra("AD_ID", 0), VellezoInternal.repository, fragment, applicationContext)
    }

    fun setActionBarTitle(title: String) {
        toolbar?.findViewById<TextView>(R.id.lbl_title)?.text = title
    }
}
