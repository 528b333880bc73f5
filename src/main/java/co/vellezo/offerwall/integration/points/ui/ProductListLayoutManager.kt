package co.vellezo.offerwall.integration.points.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Layout manager of the product list.
 */
class ProductListLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean, val fragment: ProductListFragment) :
    LinearLayoutManager(context, orientation, reverseLayout)
