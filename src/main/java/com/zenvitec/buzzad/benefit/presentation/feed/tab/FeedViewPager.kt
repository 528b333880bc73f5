package com.zenvitec.buzzad.benefit.presentation.feed.tab

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The feed's pager of tabs.
 */
class FeedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
