package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.inquiry

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase.GetNotificationCountUseCase
import io.reactivex.Single

/**
 * The settings menu has nothing new to show.
 */
class SettingsGetNotificationCountUseCase : GetNotificationCountUseCase {
    override fun execute(): Single<Int> = Single.just(0)
}
