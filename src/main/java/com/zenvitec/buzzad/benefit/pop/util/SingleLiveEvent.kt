package com.zenvitec.buzzad.benefit.pop.util

/**
 * The pop's screens use the feed's one-off LiveData.
 */
typealias SingleLiveEvent<T> = com.zenvitec.buzzad.benefit.presentation.feed.SingleLiveEvent<T>
