package com.zenvitec.buzzad.benefit.core

import android.content.Context
import com.zenvitec.buzzad.benefit.BenefitBI
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.video.VideoEventDispatcher
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitScope
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.BuzzLog
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The library's running state for one app id. Made once at init, it starts the BI event queue
 * and opens the session with the server; it holds what the ad screens send their requests with.
 */
@BuzzAdBenefitScope
class BuzzAdBenefitCore @Inject constructor(
    val applicationContext: Context,
    @AppId val appId: String,
    val authManager: AuthManager,
    val adRepository: AdRepository,
    val articleRepository: ArticleRepository,
    val campaignEventDispatcher: CampaignEventDispatcher,
    val videoEventDispatcher: VideoEventDispatcher,
    val versionContext: VersionContext,
    val userPreferences: UserPreferences
) {
    val userProfile: UserProfile
        get() = authManager.userProfile

    val getUserContextUsecase: GetUserContextUsecase = UserContextModule().provideGetPointInfoUsecase()

    init {
        BenefitBI.init(applicationContext, appId)
        authManager.requestSession()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { BuzzLog.e(TAG, "Failed to open a session", it) })
    }

    private companion object {
        const val TAG = "BuzzAdBenefitCore"
    }
}
