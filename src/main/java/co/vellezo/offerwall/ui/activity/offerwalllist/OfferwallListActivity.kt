/*
 * Shows the offerwall list screen. On creation it can first forward a VIEW deep link through
 * VellezoUriParser, or open the detail screen for an AD_ID extra. It then builds a custom action
 * bar, attaches the configured list fragment to contentFrame and links an OfferwallListPresenter
 * to that fragment. A new presenter is made on every onCreate, even when the fragment manager
 * restores an existing fragment. VellezoInternal's lifecycle listener gets offerwallOpen at
 * creation and offerwallClosed only when the activity stops while finishing.
 */
package co.vellezo.offerwall.ui.activity.offerwalllist

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.ui.UserAccountActivity
import co.vellezo.offerwall.ui.activity.offerwalldetail.OfferwallDetailActivity
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.replaceFragmentInActivity
import co.vellezo.offerwall.utils.setupActionBar

import com.google.android.material.navigation.NavigationView

internal class OfferwallListActivity : BaseActivity() {
    // The getter always reads the fragment class configured in VellezoInternal
    var fragment: Class<out BaseOfferwallListFragment>? = null
        get() = VellezoInternal.offerwallListFragment
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var offerwallListPresenter: OfferwallListPresenter
    var toolbar: View? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme is called before super.onCreate so the no-action-bar theme is in place before
        // any view is built, and the layout's own toolbar can then act as the action bar.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_placement)
        try {
            // A VIEW intent with data is handed to VellezoUriParser; otherwise an AD_ID extra opens
            // the detail screen on top of this list.
            if (isDeeplinkMode) {
                val uriIntent = VellezoUriParser.process(this, intent.data)
                if (uriIntent != null) {
                    startActivity(uriIntent)
                }
            } else if (getIntent().hasExtra("AD_ID")) {
                val intent = Intent(this, OfferwallDetailActivity::class.java)
                // The same ad id is forwarded, and the detail activity is started on top of this
                // one.
                intent.putExtra("AD_ID", getIntent().getIntExtra("AD_ID", 0))
                startActivity(intent)
                // The list is finished only when EXTRA_KEEP_PARENT is present and explicitly
                // false. If the extra is absent or true, the list stays under the detail screen.
                // finish() does not return early, so the rest of onCreate still runs.
                if (getIntent().hasExtra("EXTRA_KEEP_PARENT") && !getIntent()
                        .getBooleanExtra("EXTRA_KEEP_PARENT",
                            true)
                ) {
                    finish()
                }
            }
        } catch (e: java.lang.Exception) {
        }


        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
            val activity = this@OfferwallListActivity
            // The view is inflated with no parent, so its layout params come from setCustomView
            // below. It is stored in toolbar so that setActionBarTitle can find lbl_title later.
            toolbar = activity.layoutInflater.inflate(R.layout.toolbar_base, null)
            toolbar!!.findViewById<View>(R.id.btn_back).setOnClickListener { finish() }
            // When a custom drawable is configured it replaces the back button image; when it is
            // null, the image from the layout stays.
            val drawable: Drawable? = VellezoInternal.customActionbarBackButtonDrawable
            if (drawable != null) (toolbar!!.findViewById<View>(R.id.btn_back) as ImageButton).setImageDrawable(
                drawable
            )
            setCustomView(
                toolbar,
                ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
            )
        }
        // This must run after setupActionBar has filled toolbar. Called any earlier,
        // setActionBarTitle finds no view and the title is never set.
        setActionBarTitle(VellezoInternal.config.offerwallListTitle)
        // After a configuration change the fragment manager restores the earlier fragment into
        // contentFrame, so a new instance is created only when none is there.
        var crowdFragment =
            supportFragmentManager.findFragmentById(R.id.contentFrame) as BaseOfferwallListFragment?
        if (crowdFragment == null) {
            // Throws if VellezoInternal.offerwallListFragment is null.
            crowdFragment = fragment!!.newInstance()
            replaceFragmentInActivity(crowdFragment, R.id.contentFrame)
        }
        // The presenter's init sets itself as the fragment's presenter, so no other wiring is
        // needed here. The cast throws if the configured fragment class does not implement
        // OfferwallListContract.View.
        offerwallListPresenter = OfferwallListPresenter(
            VellezoInternal.repository,
            crowdFragment as OfferwallListContract.View, applicationContext
        )
        // The slug is stored on the presenter here, and a later subscribe loads that tab instead
        // of "all".
        if (intent.hasExtra("EXTRA_TAB_SLUG")) offerwallListPresenter!!.currentSlug = intent.getStringExtra(
            "EXTRA_TAB_SLUG"
        )
        VellezoInternal.lifeCycleListener?.offerwallOpen()
    }

    fun showUserAccount() {
        val intent = Intent(this, UserAccountActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Returns true only when the intent has data and its action is ACTION_VIEW. Data with any
     * other action, or no data at all, counts as normal mode.
     */
    private val isDeeplinkMode: Boolean
        get() {
            if (intent.data != null) {
                return intent.action != null && intent.action == Intent.ACTION_VIEW
            }
            return false
        }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // isFinishing separates a real close from the activity just going to the background, so
        // offerwallClosed is not sent on every stop.
        if (isFinishing) {
            VellezoInternal.lifeCycleListener?.offerwallClosed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Does nothing when toolbar is still null or has no lbl_title view.
     */
    fun setActionBarTitle(title: String?) {
        try {
            val titleTextView = if (toolbar == null) null else toolbar!!.findViewById<TextView>(
                R.id.lbl_title)
            titleTextView?.text = title
        } catch (e: Exception) {
        }
    }

    /**
     * The home item opens the drawer at the start edge and consumes the event; all other items go
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                drawerLayout!!.openDrawer(GravityCompat.START)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setupDrawerContent(navigationView: NavigationView) {
        navigationView.setNavigationItemSelectedListener(object :
            NavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                // Marks the chosen item as checked and closes the drawers; returning true shows
                // the item as selected.
                menuItem.isChecked = true
                drawerLayout!!.closeDrawers()
                return true
            }
        })
    }
}
