package com.zenvitec.buzzad.benefit.presentation.feed.game

import android.app.Activity
import android.content.Context
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import io.reactivex.Single

/**
 * A game the feed offers from its toolbar (the roulette): available while the feed's remote
 * config enables it, played with the user's profile for the game.
 */
interface SdkFeedGame {
    val isIntegrated: Boolean

    val isProfileSet: Boolean

    val isAvailable: Boolean

    fun setProfile(externalProfile: ExternalProfile, adId: String?)

    fun setZenvitecEnabled(enabled: Boolean)

    /**
     * Whether the game's menu shows.
     */
    fun launch(context: Context): Single<Boolean>

    /**
     * Opens the game; the listener (if any) is told whether it could.
     */
    fun start(activity: Activity, listener: FeedGameStartListener?)

    /**
     * The badge of the game's menu: 1 while the game is available.
     */
    fun getNotificationCount(): Single<Int> = Single.fromCallable { if (isAvailable) 1 else 0 }
}
