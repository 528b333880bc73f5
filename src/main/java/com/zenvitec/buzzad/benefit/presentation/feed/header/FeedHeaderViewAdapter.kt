package com.zenvitec.buzzad.benefit.presentation.feed.header

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * A view over the feed's tabs, bound with the total reward still to earn.
 */
interface FeedHeaderViewAdapter {
    fun onCreateView(context: Context, parent: ViewGroup?): View

    fun onBindView(view: View, reward: Int)

    fun onDestroyView()
}
