/*
 * Dagger module that wires the SDK's data layer. The nested abstract NetworkModule maps each
 * data-source and repository interface to its concrete class. The object's @Provides methods build
 * values from Context, the app id, BuzzAdBenefitCore and Retrofit. Every binding here except Gson
 * is unscoped, so Dagger calls the provider again for each injection. That matters most for the
 * point manager, whose result depends on whether an auth token exists at the moment of the call.
 * The data store and the SharedPreferences both take their name from generateDataStoreKey, so both
 * are keyed by the same per-app string.
 */
package com.zenvitec.buzzad.benefit.di

import android.content.Context
import android.content.SharedPreferences

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore
import com.zenvitec.buzzad.benefit.core.ad.data.repository.AdRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.repository.EventUrlRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.repository.RewardRepositoryImpl
import com.zenvitec.buzzad.benefit.core.ad.data.source.AdDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.EventUrlDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.RewardDataSource
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.AdRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.EventUrlDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.data.source.remote.RewardDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.AdRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.EventUrlRepository
import com.zenvitec.buzzad.benefit.core.ad.domain.repository.RewardRepository
import com.zenvitec.buzzad.benefit.core.article.data.repository.ArticleRepositoryImpl
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleDataSource
import com.zenvitec.buzzad.benefit.core.article.data.source.ArticleRemoteDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.article.domain.repository.ArticleRepository
import com.zenvitec.buzzad.benefit.core.auth.BuzzAdSessionRepository
import com.zenvitec.buzzad.benefit.core.auth.LoadAdIdUseCase
import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.core.network.BaseRewardServiceApi
import com.zenvitec.buzzad.benefit.core.network.CampaignEventServiceApi
import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi
import com.zenvitec.buzzad.benefit.core.network.VideoEventServiceApi
import com.zenvitec.buzzad.benefit.core.point.PointManager
import com.zenvitec.buzzad.benefit.core.reward.data.repository.BaseRewardRepositoryImpl
import com.zenvitec.buzzad.benefit.core.reward.data.source.BaseRewardDataSource
import com.zenvitec.buzzad.benefit.core.reward.data.source.remote.BaseRewardDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.reward.domain.repository.BaseRewardRepository
import com.zenvitec.buzzad.benefit.core.usercontext.di.UserContextModule
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.ClearUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.GetUserContextUsecase
import com.zenvitec.buzzad.benefit.core.usercontext.domain.usecase.SetPointInfoUsecase
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPlayTimeRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoPostbackRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.repository.VideoRepositoryImpl
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPlayTimeDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.VideoPostbackDataSource
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPlayTimeDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.data.source.remote.VideoPostbackDataSourceRetrofit
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPlayTimeRepository
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoPostbackRepository
import com.zenvitec.buzzad.benefit.core.video.domain.repository.VideoRepository
import com.zenvitec.buzzad.benefit.externalprofile.data.repository.ExternalProfileRepositoryImpl
import com.zenvitec.buzzad.benefit.externalprofile.data.source.ExternalProfileDataSource
import com.zenvitec.buzzad.benefit.externalprofile.data.source.remote.ExternalProfileDataSourceRetrofit
import com.zenvitec.buzzad.benefit.externalprofile.domain.repository.ExternalProfileRepository
import com.zenvitec.buzzad.benefit.privacy.data.repository.PrivacyPolicyRepositoryImpl
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyDataSource
import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyLocalDataSource
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.lib.apiclient.ApiClientModule
import com.zenvitec.lib.header.HeaderBuilder
import com.zenvitec.lib.point.PointModules
import com.zenvitec.lib.point.PointParams
import com.zenvitec.lib.session.SessionModule
import com.zenvitec.lib.unit.UnitModule
import com.google.gson.Gson

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

/**
 * Any component that installs this module also gets every binding from the included modules,
 * including the nested NetworkModule, without listing them itself.
 */
@Module(
    includes = [
        ApiClientModule::class,
        SessionModule::class,
        UnitModule::class,
        BuzzAdBenefitBaseModule.NetworkModule::class
    ]
)
object BuzzAdBenefitBaseModule {
    @Module
    abstract class NetworkModule {
        // core
        @Binds
        abstract fun bindEventUrlDataSource(eventUrlDataSourceRetrofit: EventUrlDataSourceRetrofit): EventUrlDataSource

        // reward
        @Binds
        abstract fun bindRewardDataSource(rewardDataSourceRetrofit: RewardDataSourceRetrofit): RewardDataSource

        // ad
        @Binds
        abstract fun bindAdDataSource(adRemoteDataSourceRetrofit: AdRemoteDataSourceRetrofit): AdDataSource

        /**
         * Wherever AdRepository is requested, Dagger builds an AdRepositoryImpl, and that
         * implementation's own dependencies are resolved by the same graph.
         */
        @Binds
        abstract fun bindAdRepository(adRepositoryImpl: AdRepositoryImpl): AdRepository

        @Binds
        abstract fun bindEventUrlRepository(eventUrlRepositoryImpl: EventUrlRepositoryImpl): EventUrlRepository

        @Binds
        abstract fun bindRewardRepository(rewardRepositoryImpl: RewardRepositoryImpl): RewardRepository

        // video
        @Binds
        abstract fun bindVideoDataSource(videoDataSourceRetrofit: VideoDataSourceRetrofit): VideoDataSource

        @Binds
        abstract fun bindVideoRepository(videoRepositoryImpl: VideoRepositoryImpl): VideoRepository

        @Binds
        abstract fun bindVideoPlayTimeDataSource(videoPlayTimeDataSourceRetrofit: VideoPlayTimeDataSourceRetrofit): VideoPlayTimeDataSource

        @Binds
        abstract fun bindVideoPlayTimeRepository(videoPlayTimeRepositoryImpl: VideoPlayTimeRepositoryImpl): VideoPlayTimeRepository

        @Binds
        abstract fun bindVideoPostbackDataSource(videoPostbackDataSourceRetrofit: VideoPostbackDataSourceRetrofit): VideoPostbackDataSource

        @Binds
        abstract fun bindVideoPostbackRepository(videoPostbackRepositoryImpl: VideoPostbackRepositoryImpl): VideoPostbackRepository

        // base reward
        @Binds
        abstract fun bindBaseRewardDataSource(baseRewardDataSourceRetrofit: BaseRewardDataSourceRetrofit): BaseRewardDataSource

        /**
         * This data source is declared among the base reward bindings, but its matching repository
         * binding is the external profile entry further down.
         */
        @Binds
        abstract fun bindExternalProfileDataSource(externalProfileDataSourceRetrofit: ExternalProfileDataSourceRetrofit): ExternalProfileDataSource

        @Binds
        abstract fun bindBaseRewardRepository(baseRewardRepositoryImpl: BaseRewardRepositoryImpl): BaseRewardRepository

        // article
        @Binds
        abstract fun bindArticleDataSource(articleRemoteDataSourceRetrofit: ArticleRemoteDataSourceRetrofit): ArticleDataSource

        @Binds
        abstract fun bindArticleRepository(articleRepositoryImpl: ArticleRepositoryImpl): ArticleRepository

        // external profile
        @Binds
        abstract fun bindExternalProfileRepository(externalProfileRepositoryImpl: ExternalProfileRepositoryImpl): ExternalProfileRepository

        // Privacy Policy
        @Binds
        abstract fun bindPrivacyPolicyDataSource(privacyPolicyLocalDataSource: PrivacyPolicyLocalDataSource): PrivacyPolicyDataSource

        /**
         * Unlike the other data sources in this module, the privacy policy data source is bound to
         * a local implementation rather than a Retrofit-backed one.
         */
        @Binds
        abstract fun bindPrivacyPolicyRepository(privacyPolicyRepositoryImpl: PrivacyPolicyRepositoryImpl): PrivacyPolicyRepository
    }

    /**
     * Nullable result: with no auth token, there is no point manager. Because this binding is
     * unscoped, a request made before login gets null and a later request can get a fresh instance
     * once the token is set.
     */
    @Provides
    fun providesPointManager(context: Context, core: BuzzAdBenefitCore): PointManager? {
        // An early return skips building PointParams entirely, since the point module cannot be
        // created without a token.
        val authToken = core.authManager.authToken ?: return null
        // Inside run, this is the app id. A new PointModules is constructed on every call, and
        // only the use case it produces is kept.
        val pointsUseCase = core.appId.run {
            PointModules(context, buildPointParams(this, authToken)).providesPointUseCase()
        }
        return PointManager(pointsUseCase)
    }

    /**
     * Each injection gets a new PreferenceStore named after the app id, so stores for different
     * app ids are kept under different names.
     */
    @Provides
    fun provideDataStore(context: Context, @AppId appId: String): DataStore {
        return PreferenceStore(context, generateDataStoreKey(appId))
    }

    /**
     * The SharedPreferences file uses the same name as the DataStore. MODE_PRIVATE restricts it to
     * the calling app's own uid.
     */
    @Provides
    fun provideSharedPreferences(context: Context, @AppId appId: String): SharedPreferences {
        val dataStoreKey = generateDataStoreKey(appId)
        return context.getSharedPreferences(dataStoreKey, Context.MODE_PRIVATE)
    }

    /**
     * For app id "abc" this yields "buzzad.benefit.abc". Changing the prefix would make
     * getSharedPreferences open a different file, so values saved under the old name would no
     * longer be read.
     */
    fun generateDataStoreKey(@AppId appId: String) = "buzzad.benefit.$appId"

    /**
     * This is the only scoped binding here: one Gson instance is shared for the lifetime of a
     * BuzzAdBenefitScope component.
     */
    @BuzzAdBenefitScope
    @Provides
    fun provideGson(): Gson = Gson()

    /**
     * The SDK name, version string and version code here repeat the literals in buildPointParams,
     * so a version change has to be made in both places to keep headers and point requests
     * consistent.
     */
    @Provides
    fun provideHeaderBuilder(@AppId appId: String): HeaderBuilder {
        return HeaderBuilder(
            appId,
            "BuzzAdBenefit",
            "3.5.13",
            40620
        )
    }

    /* Get Point Info Use Case */
    @Provides
    fun provideGetUserContextUseCase(
        userContextModule: UserContextModule
    ): GetUserContextUsecase = userContextModule.provideGetPointInfoUsecase()

    /* Set Point Info Use Case */
    @Provides
    fun provideSetPointInfoUseCase(
        userContextModule: UserContextModule
    ): SetPointInfoUsecase = userContextModule.provideSetPointInfoUsecase()

    /**
     * All three user-context use cases are delegated to UserContextModule, which becomes a
     * dependency that the graph must be able to supply.
     */
    @Provides
    fun provideClearUserContextUseCase(
        userContextModule: UserContextModule
    ): ClearUserContextUsecase = userContextModule.provideClearUserContextUsecase()

    /**
     * LoadAdIdUseCase is a Kotlin object, so every injection receives the same single instance.
     */
    @Provides
    fun provideLoadAdIdUseCase(): LoadAdIdUseCase = LoadAdIdUseCase

    /**
     * The session repository is the core's authManager itself, so session reads through this
     * interface see the same state the auth manager holds.
     */
    @Provides
    fun provideBuzzAdSessionRepository(core: BuzzAdBenefitCore): BuzzAdSessionRepository = core.authManager

    /**
     * This builder is used only by providesPointManager. The auth token passed in has already been
     * checked for null there.
     */
    private fun buildPointParams(
        appId: String,
        authToken: String
    ): PointParams {
        return PointParams.Builder(appId)
            .sdkName("BuzzAdBenefit")
            .sdkVersion("3.5.13")
            .sdkVersionCode(40620)
            .authToken(authToken)
            .build()
    }

    /**
     * Each unscoped call makes Retrofit generate a new proxy for the interface. All four HTTP
     * clients share whatever base URL and client the injected Retrofit was configured with.
     */
    @Provides
    fun provideCampaignEventHttpClient(retrofit: Retrofit): CampaignEventServiceApi {
        return retrofit.create(CampaignEventServiceApi::class.java)
    }

    @Provides
    fun provideVideoEventHttpClient(retrofit: Retrofit): VideoEventServiceApi {
        return retrofit.create(VideoEventServiceApi::class.java)
    }

    @Provides
    fun provideBaseRewardHttpClient(retrofit: Retrofit): BaseRewardServiceApi {
        return retrofit.create(BaseRewardServiceApi::class.java)
    }

    @Provides
    fun provideExternalProfileHttpClient(retrofit: Retrofit): ExternalProfileServiceApi {
        return retrofit.create(ExternalProfileServiceApi::class.java)
    }
}
