/*
 * Shows the user's point balance above a list of products and lets the user pick one as the wished
 * product. The fragment is the view side of a presenter: it subscribes on resume and unsubscribes
 * on pause, receives lists through updateProductList, and closes its activity in saveDone after
 * presenter.saveData has run. The adapter puts a header at position 0 and one product row at each
 * later position. selectedProductId and selectedView are shared by row binding, row taps and the
 * submit button, so the highlighted row and the submitted id stay in step. Each row compares
 * current points with the price to style the amounts and show the purchase button.
 */
package co.vellezo.offerwall.integration.points.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.CircularImageView
import co.vellezo.offerwall.integration.points.data.Product
import co.vellezo.offerwall.integration.points.data.User
import co.vellezo.offerwall.integration.points.percent
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.VellezoLogger
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.RewardTypeManager

class ProductListFragment : BaseFragment(), ProductListContract.View {
    /**
     * Must be assigned before onResume or any submit tap, or the lateinit access throws.
     */
    override lateinit var presenter: ProductListContract.Presenter

    // 데이터 저장이 완료되면 Activity 종료한다.
    override fun saveDone() {
        // Reached only after a save; when the fragment has no activity, nothing happens.
        activity?.finish()
    }

    private val user: User
        get() {
            // Read again on every access, so rows and the header use the latest balance; throws
            // when either the shared instance or its user is null.
            return VellezoInternal.shared?.user ?: throw KotlinNullPointerException()
        }

    /**
     * Starts at 0 and changes only through the wished product at creation or a row tap; nothing is
     * saved until submit.
     */
    var selectedProductId = 0
    /**
     * The row view last marked as selected, kept so the next tap can clear its marks.
     */
    var selectedView: View? = null
    /**
     * Created in onCreateView, so it is null before the view exists.
     */
    private var listAdapter: RecyclerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_product_list, container, false)
        setHasOptionsMenu(true)


        // 선택한 상품이 바뀌었으면 데이터 저장하고, 아니면 화면 종료한다.
        view.findViewById<Button>(R.id.submitButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // A user with no wished product yet saves the first choice.
                user.wishedProduct.let {
                    // With wished id 7, selecting 7 just closes the screen; selecting 3 calls
                    // saveData(3), and the screen closes later through saveDone.
                    if (selectedProductId != it?.id) {
                        presenter.saveData(selectedProductId)
                    } else {
                        activity?.finish()
                    }
                }
            }
        })

        // 찜한 상품을 선택 상태로 둔다.
        if (user.wishedProduct != null) {
            user.wishedProduct?.let {
                // Pre-selecting the wished product makes bind highlight its row, and an unchanged
                // submit then finishes without saving.
                selectedProductId = it.id
            }
        }

        //  상품목록 표시한다.
        val recyclerView: RecyclerView = view.findViewById(R.id.product_list)
        recyclerView.layoutManager = ProductListLayoutManager(requireContext(), RecyclerView.VERTICAL, false, this)
        listAdapter = RecyclerAdapter()
        recyclerView.adapter = listAdapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        return view
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.unsubscribe()
    }

    override fun updateProductList(productList: List<Product>) {
        // Before onCreateView has created the adapter, the ?. call drops the list.
        listAdapter?.setData(productList)
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A null product, which getOrNull returns past the end of the list, leaves the row
         * unbound.
         */
        fun bind(product: Product?) {
            product?.run {
                // 브랜드명
                itemView.findViewById<TextView>(R.id.brandNameLabel).text = brandName

                // 상품명
                itemView.findViewById<TextView>(R.id.productNameLabel).text = name

                // 썸네일 이미지
                ImageLoader.downloadFileAsync(this@ProductListFragment.context!!, thumbnailUrl, itemView.findViewById<CircularImageView>(R.id.thumbnail))

                // 분모값 (상품 가격)
                itemView.findViewById<TextView>(R.id.denominatorLabel).text = product.price.toString()

                // progress bar: 교환가능한 사용자 포인트 현황 표시
                itemView.findViewById<ProgressBar>(R.id.progressBar).progress = user.currentPoints.percent(product.price)

                // 분자값 (사용자 포인트)
                itemView.findViewById<TextView>(R.id.numeratorLabel).text = String.format("%,d", user.currentPoints)

                // 분모값 (상품 가격)
                itemView.findViewById<TextView>(R.id.denominatorLabel).text = String.format("%,d", product.price)

                // 사용자 포인트가 상품 가격 이상이면 포인트 표시를 강조하고 교환하기 버튼 표시한다.
                if (user.currentPoints >= product.price) {
                    // Both branches set every style and visibility, because RecyclerView reuses
                    // rows and would otherwise keep the previous product's look.
                    itemView.findViewById<TextView>(R.id.numeratorLabel).setTypeface(null, Typeface.BOLD)
                    itemView.findViewById<TextView>(R.id.denominatorLabel).setTextColor(resources.getColor(R.color.colorVellezoPrimaryVariant))
                    itemView.findViewById<TextView>(R.id.denominatorLabel).setTypeface(null, Typeface.BOLD)
                    itemView.findViewById<TextView>(R.id.obelusLabel).setTextColor(resources.getColor(R.color.colorVellezoPrimaryVariant))
                    itemView.findViewById<TextView>(R.id.obelusLabel).setTypeface(null, Typeface.BOLD)
                    itemView.findViewById<TextView>(R.id.purchaseButton).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.numeratorLabel).setTypeface(null, Typeface.NORMAL)
                    itemView.findViewById<TextView>(R.id.denominatorLabel).setTextColor(resources.getColor(R.color.d8d8d8))
                    itemView.findViewById<TextView>(R.id.denominatorLabel).setTypeface(null, Typeface.NORMAL)
                    itemView.findViewById<TextView>(R.id.obelusLabel).setTextColor(resources.getColor(R.color.d8d8d8))
                    itemView.findViewById<TextView>(R.id.obelusLabel).setTypeface(null, Typeface.NORMAL)
                    // INVISIBLE rather than GONE keeps the row layout the same size whether or not
                    // the button shows.
                    itemView.findViewById<TextView>(R.id.purchaseButton).visibility = View.INVISIBLE
                }

                // 선택 표시한다.
                if (product.id == selectedProductId) {
                    // Recording this row lets a later tap clear its covers without searching the
                    // list.
                    itemView.findViewById<ImageView>(R.id.thumbnailCover2).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.thumbnailCover).visibility = View.VISIBLE
                    selectedView = itemView

                } else {
                    itemView.findViewById<ImageView>(R.id.thumbnailCover2).visibility = View.INVISIBLE
                    itemView.findViewById<ImageView>(R.id.thumbnailCover).visibility = View.INVISIBLE

                }

                itemView.findViewById<ConstraintLayout>(R.id.innerView).setOnClickListener(object : View.OnClickListener {
                    // Tapping B after A hides A's covers, shows B's covers and sets
                    // selectedProductId to B's id; nothing is stored yet.
                    override fun onClick(view: View) {
                        // 선택된 항목이 있다면 선택표시 제거한다.
                        selectedView?.run {
                            findViewById<ImageView>(R.id.thumbnailCover2)?.visibility = View.INVISIBLE
                        }
                        selectedView?.run {
                            findViewById<ImageView>(R.id.thumbnailCover)?.visibility = View.INVISIBLE
                        }

                        // 탭한 항목 선택 표시한다.
                        view.findViewById<ImageView>(R.id.thumbnailCover2).visibility = View.VISIBLE
                        // The covers are looked up under the tapped inner layout, so they must be
                        // its descendants.
                        view.findViewById<ImageView>(R.id.thumbnailCover).visibility = View.VISIBLE
                        selectedProductId = product.id
                        selectedView = itemView
                    }
                })

                // 상품 상세보기 화면 열기
                itemView.findViewById<ImageView>(R.id.detailButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The id sent is the product captured when this row was last bound.
                        val intent = Intent(this@ProductListFragment.context, ProductDetailActivity::class.java)
                        // 상품 id 전달한다.
                        intent.putExtra("PRODUCT_ID", this@run.id)
                        startActivity(intent)
                    }
                })
            }
        }
    }

    /**
     * Position 0 is a header and positions 1 to n are products, so list index equals position
     * minus one.
     */
    private inner class RecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var dataSet: List<Product> = emptyList()
        /**
         * The header value 0 must match what getItemViewType returns for position 0.
         */
        private var TYPE_HEADER = 0
        private val TYPE_ITEM = 1
        /**
         * Null until the header holder is created; updateHeaderInfo does nothing before then.
         */
        private var headerView: View? = null

        // 상품 목록을 설정하고 헤더와 목록을 새로 표시한다.
        fun setData(productList: List<Product>) {
            dataSet = productList
            // The header is refreshed before the rebind so it shows the balance matching the new
            // list.
            updateHeaderInfo()
            notifyDataSetChanged()
        }

        // 헤더의 정보를 현재 Point 기준으로 갱신한다.
        private fun updateHeaderInfo() {
            // Any exception, such as the user getter throwing, is logged instead of crashing the
            // list update.
            try {
                headerView?.run { ->
                    RewardTypeManager.topPriorityRewardType?.run {
                        // If the name is "Points" and the unit is "P", 12345 shows as "Points
                        // 12,345P"; if both are "Coin", it shows as "12,345 Coin".
                        if (this.name != this.unit) {
                            findViewById<TextView>(R.id.myRewardName).setText("나의")
                            findViewById<TextView>(R.id.currentSaveLabel).text = this@run.name + " " + String.format("%,d", user.currentPoints) +
                                this.unit
                        } else {
                            findViewById<TextView>(R.id.myRewardName).setText("현재 적립")
                            findViewById<TextView>(R.id.currentSaveLabel).text = String.format("%,d", user.currentPoints) + " " + this@run.name
                        }
                    }
                }
            } catch (e: Exception) {
                VellezoLogger.e(e.message)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_HEADER) {
                // The header is stored so updateHeaderInfo can fill it on later setData calls.
                headerView = layoutInflater.inflate(R.layout.product_listview_header, parent, false)
                return HeaderViewHolder(headerView!!)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.product_list_item, parent, false)
                ItemViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The header at position 0 maps to index -1, which getOrNull turns into null; the
            // header holder is skipped by the cast anyway.
            val item = dataSet.getOrNull (position - 1)
            (holder as? ItemViewHolder)?.bind(item)
        }

        /**
         * The extra slot is the header, so an empty list still shows it.
         */
        override fun getItemCount() = dataSet.size + 1

        override fun getItemViewType(position: Int): Int {
            return when {
                // Only the first position is a header; every other position is a product row.
                position == 0 -> TYPE_HEADER
                else -> TYPE_ITEM
            }
        }

        private inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
