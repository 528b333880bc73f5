package com.zenvitec.buzzad.benefit.presentation.feed.toolbar.menu.presenter.usecase

import io.reactivex.Single

/**
 * How many new things a toolbar menu has to show (0: none).
 */
interface GetNotificationCountUseCase {
    fun execute(): Single<Int>
}
