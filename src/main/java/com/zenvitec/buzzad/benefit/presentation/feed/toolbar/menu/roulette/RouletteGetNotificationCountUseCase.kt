package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.roulette

import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase.GetNotificationCountUseCase
import io.reactivex.Single

/**
 * The roulette is new to play while it is available.
 */
class RouletteGetNotificationCountUseCase(private val sdkFeedGame: SdkFeedGame) : GetNotificationCountUseCase {
    override fun execute(): Single<Int> = sdkFeedGame.getNotificationCount()
}
