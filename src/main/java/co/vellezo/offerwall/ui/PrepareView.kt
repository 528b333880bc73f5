package co.vellezo.offerwall.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Shown over the list on its first load with the reward that can be earned. Subclasses need a
 * (Context) constructor: VellezoConfig.prepareViewClass is created by reflection.
 */
abstract class PrepareView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    abstract fun setAvailableReward(name: String?, unit: String?, points: Int)
}
