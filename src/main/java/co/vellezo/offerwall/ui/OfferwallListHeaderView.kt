package co.vellezo.offerwall.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.ui.PointsHistoryListFragment
import co.vellezo.offerwall.integration.points.ui.PurchaseListFragment
import co.vellezo.offerwall.ui.base.BaseFragment

import com.google.android.material.tabs.TabLayout

/**
 * Offerwall list header view
 */
class OfferwallListHeaderView : BaseFragment() {

  // 탭 컨트롤
  var tabLayout: TabLayout? = null

  /**
   * {@inheritDoc}
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // Inflated with attachToRoot false because the fragment manager attaches the returned view.
    val v = inflater.inflate(R.layout.fragment_offerwall_list_header, container, false)

    // 뷰 설정
    tabLayout = v.findViewById(R.id.tabLayout)

    return v
  }

  /**
   * 탭뷰 생성 함수
   *
   * @param tabName 탭 이름
   */
  private fun createTabView(tabName: String): View {
    // Inflated without a parent, so the caller must add it to a tab.
    val tabView: View = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
    val txt_name: TextView = tabView.findViewById<View>(R.id.txt_name) as TextView
    txt_name.text = tabName
    return tabView
  }

  /**
   * 탭에 따른 콘텐츠 내용을 보여주기 위한 Adapter
   *
   * @property mPageCount 페이지 사이즈
   */
  inner class ContentsPagerAdapter(fm: FragmentManager, // 탭 페이지 개수
                                   private val mPageCount: Int) : FragmentStatePagerAdapter(fm) {

    /** 탭 위치에 따른 Fragment 생성
     */
    override fun getItem(position: Int): Fragment { // 탭 별 프래그 먼트 생성
      // Only positions 0 and 1 yield fragments. A page count above 2 makes later positions throw.
      return when (position) {
        0 -> PointsHistoryListFragment()
        1 -> PurchaseListFragment()
        else -> throw IndexOutOfBoundsException()
      }
    }

    /** 탭 개수 받아오기
     */
    override fun getCount(): Int {
      // The page count is fixed at construction and is not checked against the two fragments
      // above.
      return mPageCount
    }
  }
}
