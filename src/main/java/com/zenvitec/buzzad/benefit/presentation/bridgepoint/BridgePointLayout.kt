/*
 * Displays reward slots as rows of image views stacked vertically. setTotal builds the rows and
 * markPointsActive marks them. Slot counting runs through the rows in order, so a slot's index
 * continues from one row to the next. applyCustomRewardIcon stores its drawable so that setTotal,
 * which clears and rebuilds the rows, can give the new slots the same icon.
 */
package com.zenvitec.buzzad.benefit.presentation.bridgepoint

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import com.zenvitec.buzzad.benefit.base.R

class BridgePointLayout : LinearLayout {

    private var customRewardIcon: StateListDrawable? = null

    constructor(context: Context) : super(context) {
        setupLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes,
    ) {
        setupLayout()
    }

    private fun setupLayout() {
        orientation = VERTICAL
    }

    /**
     * Selects the first numbers slots in row order and activates only the last slot of the last
     * row. With 12 slots and numbers 3, slots 0 to 2 are selected and slot 11 is activated.
     * Children that are not LinearLayout are skipped and not counted.
     */
    fun markPointsActive(numbers: Int) {
        var counter = 0
        children.forEachIndexed { parentIndex, container ->
            if (container is LinearLayout) {
                container.children.forEachIndexed { index, child ->
                    child.isSelected = counter < numbers
                    container.getChildAt(index).isActivated = parentIndex == getChildCount() - 1 && index == container.childCount - 1
                    counter++
                }
            }
        }
    }

    fun setTotal(context: Context, amount: Int) {
        removeAllViews()
        val layoutInflater = LayoutInflater.from(context)

        // Full rows are inflated straight into this layout; an amount of 12 gives two rows here.
        repeat(amount / 5) {
            layoutInflater.inflate(R.layout.bz_bridge_point_layout, this)
        }

        val reminder = amount % 5

        if (reminder > 0) {
            // The partial row is inflated detached so its leading slots can be removed before it
            // is added. For 12, the remainder is 2, so 5 - 2 = 3 slots are removed and 2 are left.
            val addLayout = (layoutInflater.inflate(R.layout.bz_bridge_point_layout, this, false) as LinearLayout)
            repeat(5 - reminder) {
                addLayout.removeViewAt(0)
            }
            addView(addLayout)
        }
        customRewardIcon?.let {
            applyCustomRewardIcon(it)
        }
    }

    fun applyCustomRewardIcon(stateListDrawable: StateListDrawable) {
        customRewardIcon = stateListDrawable
        children.forEachIndexed { _, container ->
            if (container is LinearLayout) {
                container.children.forEachIndexed { _, child ->
                    (child as ImageView).setImageDrawable(
                            stateListDrawable.mutate().constantState?.newDrawable(),
                    )
                }
            }
        }
    }
}
