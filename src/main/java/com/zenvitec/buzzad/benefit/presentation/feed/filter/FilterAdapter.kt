package com.zenvitec.buzzad.benefit.presentation.feed.filter

import android.content.Context
import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.databinding.BzViewFeedFilterNewBinding

/**
 * The feed list's filter row: one chip per filter in a horizontal strip, the selected one (the
 * first until another is clicked) in the theme's colour. A click selects the filter and tells the
 * listener.
 */
internal class FilterAdapter(private val context: Context, private val theme: BuzzAdFeedTheme) {
    var filters: List<FeedFilter> = emptyList()
    var onFilterChangedListener: OnFilterChangedListener? = null
    var newUiEnabled = false
    private var selected: FeedFilter? = null

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(HorizontalScrollView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            isHorizontalScrollBarEnabled = false
            addView(LinearLayout(parent.context))
        }) {}

    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val strip = (holder.itemView as HorizontalScrollView).getChildAt(0) as LinearLayout
        strip.removeAllViews()
        val current = selected?.takeIf { it in filters } ?: filters.firstOrNull()
        val padding = context.resources.getDimensionPixelSize(R.dimen.bzv_space_8)
        for (filter in filters) {
            val chip: TextView = if (newUiEnabled) {
                BzViewFeedFilterNewBinding.inflate(android.view.LayoutInflater.from(strip.context), strip, false).root
            } else {
                TextView(strip.context).apply { setPadding(padding * 2, padding, padding * 2, padding) }
            }
            chip.text = filter.displayText
            chip.isSelected = filter == current
            chip.setTextColor(if (chip.isSelected) theme.colorPrimary(context) else ContextCompat.getColor(context, R.color.bz_text_disabled))
            chip.backgroundTintList = ColorStateList.valueOf(
                if (chip.isSelected) theme.colorPrimaryLightest(context) else ContextCompat.getColor(context, R.color.bz_background_seperator)
            )
            chip.setOnClickListener {
                selected = filter
                onBindViewHolder(holder, position)
                onFilterChangedListener?.onFilterChanged(filter)
            }
            strip.addView(chip)
        }
    }
}
