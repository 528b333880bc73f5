/*
 * Shows the current user's purchase history as a vertical list topped by a clickable help header.
 * Each resume disposes any pending request and fetches purchases for the user's uid with argument
 * 0, then passes them to the adapter. Pause disposes the request again, so at most one
 * subscription is alive at a time. The adapter reserves position 0 for the header and shifts every
 * purchase down by one row. On each update it also shows or hides the empty-list message. Item
 * rows format the date and points and load a thumbnail asynchronously.
 */
package co.vellezo.offerwall.integration.points.ui

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoUriParser
import co.vellezo.offerwall.R
import co.vellezo.offerwall.integration.points.CircularImageView
import co.vellezo.offerwall.integration.points.api.PointsLogicApi
import co.vellezo.offerwall.integration.points.data.Purchase
import co.vellezo.offerwall.ui.base.BaseFragment
import co.vellezo.offerwall.utils.ImageLoader
import co.vellezo.offerwall.utils.VellezoLogger

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PurchaseListFragment : BaseFragment() {
    private lateinit var listAdapter: RecyclerAdapter
    private var selectedProductId: Int = 0
    /**
     * Holds the in-flight purchase request so onResume and onPause can dispose it; null when
     * nothing is pending.
     */
    private var purchaseDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_purchase_list, container, false)
        setHasOptionsMenu(true)

        with(v.findViewById<RecyclerView>(R.id.product_list)) {
            layoutManager = object : LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false) {}
            adapter = RecyclerAdapter()

            this.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })
        }

        // The adapter attached last is the one kept in listAdapter, and it is the instance
        // onResume feeds with data.
        listAdapter = RecyclerAdapter()
        v.findViewById<RecyclerView>(R.id.product_list).adapter = listAdapter

        return v
    }

    override fun onResume() {
        super.onResume()

        setLoadingIndicator(true)

        // Disposing first stops an earlier request from still running and delivering a second
        // result after a repeated resume.
        purchaseDisposable?.dispose()
        // The shared instance, its user and the uid must all be non-null, or a !! throws before
        // any request is made.
        purchaseDisposable = PointsLogicApi.getPurchaseList(VellezoInternal.shared!!.user!!.uid!!, 0).subscribe(Consumer { response ->
            setLoadingIndicator(false)

            listAdapter.setData(response.purchases)
        }, Consumer {
            setLoadingIndicator(false)
        })
    }

    override fun onPause() {
        // Once this is cleared, no response can reach the adapter or the view while the fragment
        // is paused.
        purchaseDisposable?.dispose()
        purchaseDisposable = null
        setLoadingIndicator(false)
        super.onPause()
    }

    inner class RecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var TYPE_HEADER = 0 // Declaring Variable to Understand which View is being worked on
        private val TYPE_ITEM = 1 // IF the view under inflation and population is header or Item
        /**
         * Holds purchases only; the header has no entry, so adapter position p maps to dataSet[p -
         * 1].
         */
        private var dataSet: List<Purchase> = listOf()
        private var headerView: View? = null
        /**
         * Replaces the whole list, toggles the empty message, rewires the header click and redraws
         * every row; requireView throws if the fragment has no view.
         */
        fun setData(purchaseList: List<Purchase>) {
            dataSet = purchaseList

            if(purchaseList.isEmpty()){
                requireView().findViewById<TextView>(R.id.alertMessge).setVisibility(View.VISIBLE)
            } else {
                requireView().findViewById<TextView>(R.id.alertMessge).setVisibility(View.INVISIBLE)
            }
            updateHeaderInfo()

            notifyDataSetChanged()
        }

        /**
         * Has no effect until the header has been inflated, because headerView is null before
         * then.
         */
        private fun updateHeaderInfo() {
            try{
                headerView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Turns the server's contact URL into an intent and starts it; a missing
                        // handler activity is only logged.
                        val intent = VellezoUriParser.process(activity ?: throw NullPointerException(), Uri.parse(VellezoInternal.serverInfo.contactUrl))
                        try {
                            intent?.let { startActivity(it) }
                        } catch (e: ActivityNotFoundException) {
                            VellezoLogger.i("Failed to open help desk")
                        }
                    }
                })
            } catch (e: Exception){

            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            if (viewType == TYPE_HEADER) {
                // Kept in a field so that updateHeaderInfo can attach the click listener to it
                // later.
                headerView = layoutInflater.inflate(R.layout.purchase_listview_header, parent, false)
                holder = HeaderViewHolder(headerView ?: throw NullPointerException())
            } else {
                val v: View = LayoutInflater.from(parent.context).inflate(R.layout.purchase_list_item, parent, false)
                holder = ItemViewHolder(v)
            }
            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val v = holder as? ItemViewHolder
            if (v != null)
                // Position 1 binds dataSet[0]; an index outside the list yields null, which bind
                // ignores.
                v.bind(dataSet.getOrNull(position - 1))
        }

        override fun getItemCount(): Int {
            // The extra row is the header, so an empty list still reports 1 item.
            return dataSet.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) {
                TYPE_HEADER
            } else {
                TYPE_ITEM
            }
        }

        private inner class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v)
    }

    private inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(item: Purchase?) {
            item?.let {
                // Keeps the first ten characters and swaps dashes for dots, so "YYYY-MM-DD..."
                // becomes "YYYY.MM.DD"; a shorter string makes substring throw.
                itemView.findViewById<TextView>(R.id.dateLabel).text = item.createdAt.substring(0,10).replace("-",".")
                itemView.findViewById<TextView>(R.id.brandNameLabel).text = item.brandName
                itemView.findViewById<TextView>(R.id.productNameLabel).text = item.productName
                // Adds a plus sign and locale thousands grouping, e.g. 12500 becomes "+12,500".
                itemView.findViewById<TextView>(R.id.pointsLabel).text = "+%,d".format(item.points)

                // The thumbnail loads only while the fragment has an activity and the URL is
                // non-null.
                activity?.let {
                    val thumbnailUrl = item.thumbnailUrl
                    if (thumbnailUrl != null) {
                        ImageLoader.downloadFileAsync(it, thumbnailUrl, itemView.findViewById<CircularImageView>(R.id.thumbnail))
                    }
                }
            }
        }
    }
}
