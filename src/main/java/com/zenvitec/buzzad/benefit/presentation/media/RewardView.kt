package com.zenvitec.buzzad.benefit.presentation.media

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenvitec.buzzad.benefit.presentation.theme.ZenvitecTheme

/**
 * A view that shows an ad's reward; RewardPresenter fills it.
 */
abstract class RewardView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    abstract fun getZenvitecTheme(): ZenvitecTheme<*>
    abstract fun rewardImageView(): ImageView
    abstract fun rewardTextView(): TextView
}
