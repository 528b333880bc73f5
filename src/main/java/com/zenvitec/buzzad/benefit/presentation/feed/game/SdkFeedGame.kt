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

    fun start(activity: Activity, listener: FeedGameStartListener)
}
