package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu

import android.content.Context
import com.zenvitec.buzzad.benefit.presentation.feed.BuzzAdFeedTheme
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.InquiryGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry.SettingsGetNotificationCountUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.DefaultToolbarMenu
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.ToolbarMenu
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.layout.NotificationMenuLayout
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette.RouletteGetNotificationCountUseCase

/**
 * The feed toolbar's menu buttons, tinted with the feed theme's primary colour, each with the badge
 * of its notification count.
 */
class FeedToolbarMenuFactory(
    private val rouletteGetNotificationCountUseCase: RouletteGetNotificationCountUseCase,
    private val settingsGetNotificationCountUseCase: SettingsGetNotificationCountUseCase,
    private val inquiryGetNotificationCountUseCase: InquiryGetNotificationCountUseCase
) : ToolbarMenuFactory {
    private var buzzAdFeedTheme: BuzzAdFeedTheme = BuzzAdFeedTheme.default

    fun setBuzzAdFeedTheme(buzzAdFeedTheme: BuzzAdFeedTheme) {
        this.buzzAdFeedTheme = buzzAdFeedTheme
    }

    override fun create(context: Context, type: MenuType): ToolbarMenu {
        val tint = buzzAdFeedTheme.colorPrimary
        return when (type) {
            MenuType.ROULETTE -> DefaultToolbarMenu(NotificationMenuLayout(context, R.drawable.bz_ic_roulette, tint), rouletteGetNotificationCountUseCase)
            MenuType.SETTINGS -> DefaultToolbarMenu(NotificationMenuLayout(context, R.drawable.bz_ic_settings, tint), settingsGetNotificationCountUseCase)
            MenuType.INQUIRY -> DefaultToolbarMenu(NotificationMenuLayout(context, R.drawable.bz_ic_inquiry, tint), inquiryGetNotificationCountUseCase)
        }
    }
}
