package com.zenvitec.buzzad.benefit.interactor

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.feed.game.FeedGameStartListener
import com.zenvitec.buzzad.benefit.presentation.feed.game.SdkFeedGame
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import io.reactivex.Single
import javax.inject.Inject

/**
 * The roulette: its page on the base server, opened with the library's launcher for the user of
 * the profile set (once the feed fetched it).
 */
class BuzzRouletteInteractor @Inject constructor() : SdkFeedGame {
    private var externalProfile: ExternalProfile? = null
    private var adId: String? = null
    private var enabled = true

    override val isIntegrated: Boolean = true

    override val isProfileSet: Boolean
        get() = externalProfile != null

    override val isAvailable: Boolean
        get() = enabled

    override fun setProfile(externalProfile: ExternalProfile, adId: String?) {
        this.externalProfile = externalProfile
        this.adId = adId
    }

    override fun setZenvitecEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun launch(context: Context): Single<Boolean> = Single.fromCallable { isAvailable }

    override fun start(activity: Activity, listener: FeedGameStartListener?) {
        if (!isAvailable) {
            listener?.onFailure()
            return
        }
        val uri = Uri.parse(ServerUrlSettings.get(ServerDomain.BASE, "roulette").url).buildUpon().apply {
            externalProfile?.let {
                appendQueryParameter("external_id", it.externalId)
                appendQueryParameter("app_key", it.appKey)
            }
            adId?.let { appendQueryParameter("ad_id", it) }
        }.build()
        BuzzAdBenefitBase.getInstance().launcher.launch(activity, LaunchInfo.Builder(uri).build())
        listener?.onSuccess()
    }
}
