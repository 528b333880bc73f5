package com.zenvitec.buzzad.benefit.pop.pedometer

import android.content.Context
import android.view.ViewGroup
import com.zenvitec.buzzad.benefit.pop.BuzzAdPopTheme
import com.zenvitec.buzzad.benefit.pop.PopConfig
import com.zenvitec.buzzad.benefit.pop.R
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView
import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor
import com.zenvitec.buzzad.benefit.pop.popmenu.PopContent
import com.zenvitec.buzzad.benefit.pop.popmenu.PopMenu
import io.mattcarroll.hover.HoverMenu

/**
 * The pop's menu while the pedometer is on: its icon is the day's step progress, or the reward icon
 * when a milestone's reward waits.
 */
class PedometerIcon(
    context: Context,
    popConfig: PopConfig,
    theme: BuzzAdPopTheme,
    popMessageView: PopMessageView?
) : PopMenu(context, theme, popMessageView) {
    private val pedometerConfig = popConfig.pedometerConfig ?: throw IllegalStateException("PedometerConfig must be set")
    private val iconView = PedometerPopIconView(context).apply {
        val size = resources.getDimensionPixelSize(R.dimen.bz_pop_icon_size)
        layoutParams = ViewGroup.LayoutParams(size, size)
        setWillNotDraw(false)
        setPedometerPopIconParams(PedometerPopIconParams(pedometerConfig))
    }
    private val pedometerSection = HoverMenu.Section(HoverMenu.SectionId("pedometer_section"), iconView,
        PopContent(context), popMessageView)

    override fun getSection(index: Int) = pedometerSection

    override fun getSection(sectionId: HoverMenu.SectionId) = pedometerSection

    override fun getSections() = listOf(pedometerSection)

    override fun onPopStateChanged(state: HoverViewInteractor.PopState) {
        val params = PedometerPopIconParams(pedometerConfig)
        iconView.setPedometerPopIconParams(params)
        currentIconRes = if (params.isRewardable) pedometerConfig.popIconRewardIconResId else pedometerConfig.popIconBackgroundColor
        popState = state
    }
}
