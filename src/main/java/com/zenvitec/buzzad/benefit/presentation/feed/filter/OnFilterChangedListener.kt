package com.zenvitec.buzzad.benefit.presentation.feed.filter

internal fun interface OnFilterChangedListener {
    fun onFilterChanged(filter: FeedFilter)
}
