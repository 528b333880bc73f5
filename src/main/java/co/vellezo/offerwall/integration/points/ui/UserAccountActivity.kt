/*
 * Shows the user's account screen: a custom toolbar, then two tabs for reward history and coupon
 * history, each backed by a fragment in a swipeable pager. onCreate installs the custom action bar
 * view into toolbar and sets the title through setActionBarTitle. It then adds the tabs and links
 * them to the pager in both directions. The adapter's page count comes from the tab count, so its
 * positions follow the order in which the tabs are added.
 */
package co.vellezo.offerwall.integration.points.ui

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import co.vellezo.offerwall.R
import co.vellezo.offerwall.ui.base.BaseActivity
import co.vellezo.offerwall.utils.RewardTypeManager
import co.vellezo.offerwall.utils.setupActionBar

import com.google.android.material.tabs.TabLayout

class UserAccountActivity : BaseActivity() {

    private lateinit var pagerAdapter: ContentsPagerAdapter

    /**
     * Holds the inflated custom action bar view. setActionBarTitle looks up its title label here,
     * so titles have no effect while this is still null.
     */
    var toolbar: View? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate and setContentView so the inflated
        // views use it. Its NoActionBar variant gives no built-in bar, which leaves the layout's
        // toolbar to act as one.
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_account)

        setupActionBar(R.id.toolbar) {
            setDisplayShowCustomEnabled(true)
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)

            val actionbarView: View = layoutInflater.inflate(R.layout.toolbar_base, null)
            val ibBack: ImageButton? = actionbarView.findViewById<View>(R.id.btn_back) as ImageButton?
            ibBack!!.setOnClickListener { finish() }

            toolbar = actionbarView
            setCustomView(toolbar, ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            ))
        }
        setActionBarTitle("마이 페이지")

        // The first tab starts selected, so its label is shown bold from the beginning
        val topPriorityRewardType = RewardTypeManager.topPriorityRewardType
        val firstTabView = createTabView(if (topPriorityRewardType != null) "${topPriorityRewardType.name} 적립내역" else "적립내역")
        firstTabView.findViewById<TextView?>(R.id.txt_name)?.setTypeface(null, Typeface.BOLD)

        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(firstTabView))
        findViewById<TabLayout>(R.id.tabLayout).addTab(findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(createTabView("쿠폰 지급내역")))

        // The page count is taken from the tab count, two here, so the pager asks getItem for
        // exactly positions 0 and 1.
        pagerAdapter = ContentsPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout).tabCount)
        findViewById<ViewPager>(R.id.contentPager).adapter = pagerAdapter
        // Swiping the pager moves the tab selection, and the listener below moves the pager when a
        // tab is tapped, so the two stay in step.
        findViewById<ViewPager>(R.id.contentPager).addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(findViewById<TabLayout>(R.id.tabLayout)))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                findViewById<ViewPager>(R.id.contentPager).currentItem = tab!!.position

                // onTabUnselected resets the previous label to normal, so only the selected tab's
                // label is bold at any time.
                tab?.customView?.findViewById<TextView?>(R.id.txt_name)?.setTypeface(null, Typeface.BOLD)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView?>(R.id.txt_name)?.setTypeface(null, Typeface.NORMAL)
            }
        })
    }

    /**
     * Writes into the lbl_title label inside toolbar. If toolbar is null or has no such label,
     * nothing changes, and any exception is caught and ignored.
     */
    fun setActionBarTitle(title: String) {
        try {
            val titleTextView = toolbar?.findViewById(R.id.lbl_title) as TextView?
            titleTextView?.text = title
        } catch (e: Exception) {}
    }

    /**
     * Inflated with no parent, because TabLayout attaches it through setCustomView. The layout
     * must contain a txt_name TextView, since the cast below is not null-safe.
     */
    @SuppressLint("InflateParams")
    private fun createTabView(tabName: String): View {
        val tabView = LayoutInflater.from(this).inflate(R.layout.custom_tab, null)
        (tabView.findViewById<View>(R.id.txt_name) as TextView).text = tabName
        return tabView
    }

    /**
     * Creates a new fragment in getItem for each requested position. As a state pager adapter, it
     * may destroy fragments that scroll out of view and keep their saved state.
     */
    inner class ContentsPagerAdapter(fm: FragmentManager, private val mPageCount: Int) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // Positions must match the tab order: 0 is the reward history tab and 1 the coupon
            // tab; any other position throws.
            return when(position) {
                0 -> PointsHistoryListFragment()
                1 -> PurchaseListFragment()
                else -> throw IndexOutOfBoundsException()
            }
        }

        override fun getCount(): Int {
            return mPageCount
        }
    }
}
