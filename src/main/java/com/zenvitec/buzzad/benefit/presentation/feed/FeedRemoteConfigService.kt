/*
 * Wraps a RemoteConfig client and answers feed feature-flag queries from it. The client is set up
 * with the app and unit ids, the user's ad id and the auth token. Construction starts a fetch on
 * the io scheduler. When the fetch succeeds, the JSON object stored under REMOTE_CONFIG_KEY is
 * merged into configMap on the main thread; when it fails, the error is only logged.
 * isFeedRouletteEnabled reads whatever value the client holds at call time, while isNewUiEnabled
 * fetches again and reads its flag only after that fetch completes.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.presentation.feed.domain.FeedRemoteConfigUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.dagger.base.qualifier.AppId
import com.zenvitec.dagger.base.qualifier.UnitId
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lib.config.ConfigParams
import com.zenvitec.lib.config.RemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import javax.inject.Inject

/**
 * RemoteConfig 설정 값을 확인하기 위한 서비스
 */
class FeedRemoteConfigService @Inject constructor(
        context: Context,
        @AppId private val appId: String,
        @UnitId private val unitId: String,
        remoteConfigUseCase: FeedRemoteConfigUseCase,
        private val authManager: AuthManager,
) {

    /**
     * Built during property initialization, so buildConfigParams already sees appId, unitId and
     * authManager from the constructor; the ad id and auth token are read once, here.
     */
    private val remoteConfig: RemoteConfig = with(context) {
        RemoteConfig(context, buildConfigParams())
    }
    private val gson = Gson()
    private val configMap = HashMap<String, JsonElement>()
    private val remoteConfigSingle: Single<FeedRemoteConfig> = remoteConfigUseCase.load()

    /**
     * Must stay below the field initializers, because Kotlin runs them in source order and update
     * uses remoteConfig and configMap.
     */
    init {
        update().subscribe(::doNothing, ::logUpdateError)
    }

    /**
     * unitId must parse as a Long; otherwise toLong throws and constructing the service fails.
     */
    private fun buildConfigParams(): ConfigParams {
        return ConfigParams.Builder(appId)
                .unitId(unitId.toLong())
                .ifa(authManager.userProfile.adId)
                .sdkName("BuzzAdBenefit")
                .sdkVersion("3.5.13")
                .sdkVersionCode(40620)
                .authToken(authManager.authToken)
                .build()
    }

    /**
     * Returns the Single obtained once from the use case at construction, rather than calling load
     * on each access.
     */
    val feedRemoteConfig: Single<FeedRemoteConfig>
        get() = remoteConfigSingle

    /**
     * putAll merges into the existing map without clearing it, so keys dropped from a later config
     * remain. A blank or absent value leaves the map unchanged, and malformed JSON is logged and
     * ignored.
     */
    private fun initConfigMap() {
        val savedConfigData = remoteConfig.getString(REMOTE_CONFIG_KEY, "")
        if (savedConfigData.isNotBlank()) {
            try {
                val type: Type = object : TypeToken<HashMap<String, JsonElement>>() {}.type
                configMap.putAll(gson.fromJson(savedConfigData, type))
            } catch (e: Exception) {
                BuzzLog.e(TAG, "Failed to parse remote config data", e)
            }
        }
    }

    private fun update(): Completable {
        // Each subscription starts a new remoteConfig.update(). Completion is signalled only after
        // initConfigMap has run. tryOnError drops the error instead of raising it if the
        // subscriber has already disposed.
        return Completable.create { emitter ->
            remoteConfig.update()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        initConfigMap()
                        emitter.onComplete()
                    }, { e ->
                        emitter.tryOnError(e)
                    })
        }
    }

    /**
     * Does not wait for any fetch: it returns the value the client currently holds, or true when
     * it has none.
     */
    fun isFeedRouletteEnabled(): Boolean {
        return remoteConfig.getBoolean(REMOTE_CONFIG_ROULETTE_ENABLED_KEY, true)
    }

    fun isNewUiEnabled(): Single<Boolean> {
        // Single.fromCallable reads the flag only after the update completes, so the flag
        // reflects the freshly fetched value.
        return update()
                .andThen(Single.fromCallable {
                        // Defaults to false when the key is missing; if the update fails, the
                        // Single errors and this is never read.
                        remoteConfig.getBoolean(FEED_NEW_UI_ENABLED, false)
                })
    }

    /**
     * Completion handler for the fire-and-forget update started in init.
     */
    private fun doNothing() {}
    private fun logUpdateError(e: Throwable) {
        BuzzLog.e(TAG, "Failed to update remote config", e)
    }

    companion object {
        private const val TAG = "FeedRemoteConfigService"
        private const val REMOTE_CONFIG_KEY = "buzzad_feed_ui_config"
        private const val FEED_NEW_UI_ENABLED = "buzzad_feed_new_ui_enabled"
        private const val REMOTE_CONFIG_ROULETTE_ENABLED_KEY = "buzzad_feed_roulette_enabled"
    }
}
