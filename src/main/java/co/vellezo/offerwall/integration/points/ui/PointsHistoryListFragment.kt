/*
 * Shows the current user's points history as a vertical list: a header row at position 0, then one
 * row per PointsHistory entry. Each time the fragment resumes it shows the loading indicator and
 * subscribes to PointsLogicApi.getPointsHistoryList; a success hands the list to
 * RecyclerAdapter.setData, and an error only hides the indicator. setData toggles the empty-list
 * message, attaches the header's click handler and redraws the rows. onPause disposes the
 * subscription, so results never arrive while the fragment is paused.
 */
package co.vellezo.offerwall.integration.points.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.api.PointsLogicApi
import co.vellezo.offerwall.integration.points.data.PointsHistory
import co.vellezo.offerwall.integration.points.data.PointsHistoryList
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.VellezoLogger
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.collections.emptyList

internal class PointsHistoryListFragment : BaseFragment() {
    private lateinit var listAdapter: RecyclerAdapter
    private var selectedProductId: Int = 0
    private var historyDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_points_history_list, container, false).also {
            setHasOptionsMenu(true)
        }
        // Set up the points history list
        root.findViewById<RecyclerView>(R.id.product_list).apply {
            // Overrides only smoothScrollToPosition, so that programmatic smooth scrolls use
            // SmoothScroller's fixed speed instead of the default one.
            layoutManager = object : LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
                override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
                    // Time to scroll one inch. SmoothScroller turns it into time per pixel for the
                    // screen density.
                    val MILLISECONDS_PER_INCH = 25f
                    val smoothScroller = SmoothScroller(MILLISECONDS_PER_INCH, recyclerView, recyclerView.context)
                    smoothScroller.targetPosition = position
                    startSmoothScroll(smoothScroller)
                }
            }
            listAdapter = RecyclerAdapter()
            adapter = listAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                }
            })
        }

        return root
    }

    override fun onResume() {
        super.onResume()

        setLoadingIndicator(true)
        // Drops any earlier request first, so only one subscription can deliver data to the
        // adapter.
        historyDisposable?.dispose()
        // Needs a shared instance with a user and a uid, because the `!!` operators throw
        // otherwise. The "save" and 0 arguments are passed to the API unchanged.
        historyDisposable = PointsLogicApi.getPointsHistoryList(VellezoInternal.shared?.user!!.uid!!, "save", 0).subscribe(
            Consumer<PointsHistoryList> { result ->
                setLoadingIndicator(false)
                listAdapter.setData(result.pointsHistories)
            },
            Consumer<Throwable> {
                // On error the adapter keeps whatever rows it already shows.
                setLoadingIndicator(false)
            }
        )
    }

    override fun onPause() {
        // Disposing here stops callbacks from reaching the adapter and view after pause. Setting
        // the field to null makes the next onResume's dispose a no-op.
        historyDisposable?.dispose()
        historyDisposable = null
        setLoadingIndicator(false)
        super.onPause()
    }


    private class SmoothScroller(
        private val millisecondsPerInch: Float,
        private val recyclerView: RecyclerView,
        context: Context
    ) : LinearSmoothScroller(context) {

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
            // Divides the time per inch by the screen's dots per inch. For example, 25 / 480 ≈
            // 0.052 ms per pixel, so higher-density screens get a smaller value per pixel.
            return millisecondsPerInch / displayMetrics.densityDpi
        }
    }

    private inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(pointsHistory: PointsHistory?) {

            // A null entry leaves the row's text views as they were inflated or last bound.
            if (pointsHistory != null) {
                VellezoLogger.e("result1=%s" , pointsHistory.campaignName)

                itemView.findViewById<TextView>(R.id.brandNameLabel).run {
                    // Keeps the first 10 characters of createdAt and turns dashes into dots, so
                    // "YYYY-MM-DDThh..." becomes "YYYY.MM.DD". substring throws if the string is
                    // shorter than 10 characters.
                    text = pointsHistory.createdAt.substring(0, 10).replace("-", ".")
                }
                itemView.findViewById<TextView>(R.id.productNameLabel).run {
                    text = pointsHistory.campaignName
                }
                itemView.findViewById<TextView>(R.id.pointsLabel).run {
                    // Adds a plus sign and locale grouping separators, so 1500 shows as "+1,500"
                    // in an English locale.
                    text = String.format("+%,d", pointsHistory.points)
                }
            }
        }
    }

    /**
     * Position 0 is the header, and position n shows dataSet[n - 1]. The offset is kept
     * consistently by getItemCount, getItemViewType and onBindViewHolder.
     */
    inner class RecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var TYPE_HEADER = 0
        private val TYPE_ITEM = 1
        private var dataSet: List<PointsHistory> = emptyList()

        /**
         * Needs the fragment's view to exist, because the `!!` throws otherwise. An empty list
         * makes the alert message visible. A non-empty list hides it with INVISIBLE, so it still
         * takes up layout space.
         */
        fun setData(pointsHistoryList: List<PointsHistory>) {
            dataSet = pointsHistoryList
            if(dataSet.isEmpty())
                this@PointsHistoryListFragment.view!!.findViewById<TextView>(R.id.alertMessge).run { visibility = View.VISIBLE}
            else
                this@PointsHistoryListFragment.view!!.findViewById<TextView>(R.id.alertMessge).run { visibility = View.INVISIBLE}

            updateHeaderInfo()

            notifyDataSetChanged()
        }

        private var headerView: View? = null

        /**
         * Only acts once onCreateViewHolder has created the header. A click then passes the
         * contact URL through VellezoUriParser and starts the resulting intent, if there is one.
         * Any exception while attaching the listener is swallowed.
         */
        private fun updateHeaderInfo() {
            try {
                headerView?.setOnClickListener {
                    val iUri = Uri.parse(VellezoInternal.serverInfo.contactUrl)
                    val iIntent = VellezoUriParser.process(activity!!, iUri)

                    try {
                        iIntent?.let { startActivity(it) }
                    } catch (e: ActivityNotFoundException) {
                        VellezoLogger.i("Failed to open help desk")
                    }
                }
            } catch (e: Exception) { /* intentionally nothing */
            }

        }

        /**
         * Stores the header view so that updateHeaderInfo can attach its click handler later.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_HEADER) {
                val view = layoutInflater.inflate(R.layout.point_history_listview_header, parent, false)

                headerView = view

                return HeaderViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.points_history_list_item, parent, false)
                ItemViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The header holder has nothing to bind. Subtracting one maps the row to a data index,
            // so position 1 binds dataSet[0].
            val pointHistoryHolder = holder as? ItemViewHolder ?: return
            pointHistoryHolder.bind(dataSet.getOrNull(position - 1))
        }

        /**
         * The extra row is the header, so an empty list still has one item and the header stays
         * shown.
         */
        override fun getItemCount(): Int = dataSet.size + 1

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                TYPE_HEADER
            } else {
                TYPE_ITEM
            }
        }

        private inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)

    }
}
