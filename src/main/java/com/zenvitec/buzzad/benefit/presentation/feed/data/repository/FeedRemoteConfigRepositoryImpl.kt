/*
 * Resolves the feed remote config for one unit id. It reads the locally stored record first,
 * refreshes from the remote source when that record is outdated or unreadable, and falls back to
 * the default source when those paths fail. fetchRemoteRecord adjusts the fetched record's expiry
 * and writes it back locally before emitting it. Every path that succeeds ends with the mapper
 * turning the config DTO into the domain FeedRemoteConfig.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.data.repository

import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigReadOnlyDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.datasource.FeedRemoteConfigWritableDataSource
import com.zenvitec.buzzad.benefit.presentation.feed.data.mapper.FeedRemoteConfigMapper
import com.zenvitec.buzzad.benefit.presentation.feed.data.valueobject.FeedRemoteConfigRecord
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedRemoteConfigRepository
import com.zenvitec.buzzad.benefit.presentation.feed.domain.valueobject.FeedRemoteConfig
import com.zenvitec.dagger.base.qualifier.Local
import com.zenvitec.dagger.base.qualifier.Remote
import com.zenvitec.dagger.base.qualifier.UnitId
import com.zenvitec.lib.BuzzLog
import io.reactivex.Single
import javax.inject.Inject
import com.zenvitec.buzzad.benefit.presentation.feed.data.dto.FeedRemoteConfig as FeedRemoteConfigDto

internal class FeedRemoteConfigRepositoryImpl @Inject constructor(
    @UnitId private val unitId: String,
    private val localDataSource: FeedRemoteConfigWritableDataSource,
    @Remote private val remoteDataSource: FeedRemoteConfigReadOnlyDataSource,
    @Local private val defaultDataSource: FeedRemoteConfigReadOnlyDataSource,
    private val convertService: FeedRemoteConfigMapper,
) : FeedRemoteConfigRepository {

    override fun load(): Single<FeedRemoteConfig> {
        BuzzLog.d(TAG, "load()")
        return localDataSource.load(unitId)
            .doOnError {
                BuzzLog.d(TAG, "Failed to load from cache. Try to fetch from remote.")
            }
            .map<CacheResponse> {
                // Turning a failed cache read into a CacheResponse value lets the flatMap below
                // choose a remote fetch instead of failing the whole chain.
                CacheResponse.Success(it)
            }
            .onErrorReturn(CacheResponse::Error)
            .flatMap {
                when (it) {
                    is CacheResponse.Success -> {
                        if (it.record.isOutdated()) {
                            // The stale config is passed on so that a failed remote fetch still
                            // stores and serves it.
                            fetchRemoteRecord(cachedConfig = it.record.config)
                        } else {
                            Single.just(it.record)
                        }
                    }
                    is CacheResponse.Error -> {
                        fetchRemoteRecord()
                    }
                    else -> {
                        throw IllegalStateException("CacheResponse is invalid")
                    }
                }
            }
            .map {
                // A record with a null config throws here, for example one written after a remote
                // failure with no cached config, and that error is routed to the default config.
                it.config!!
            }
            .onErrorResumeNext {
                // This catches errors from every step above, including the null check, but not
                // errors from the mapper below.
                loadDefaultConfig()
            }
            .map {
                convertService.transform(it)
            }
    }

    /**
     * This runs only after the local and remote paths have failed, so its own errors reach the
     * subscriber of load.
     */
    private fun loadDefaultConfig(): Single<FeedRemoteConfigDto> {
        BuzzLog.d(TAG, "Use the default config.")
        return defaultDataSource.load()
            .map {
                it.config
            }
    }

    /**
     * Remote and save failures do not surface as errors. A remote failure becomes a record holding
     * cachedConfig, which is null when called from the cache-error branch.
     */
    private fun fetchRemoteRecord(cachedConfig: FeedRemoteConfigDto? = null): Single<FeedRemoteConfigRecord> {
        return remoteDataSource.load()
            .doOnError {
                BuzzLog.d(TAG, "Failed to load Remote Config from remote.")
            }
            .doOnSuccess {
                BuzzLog.d(TAG, "Try to save the result of fetching Remote Config.")
            }
            .map {
                // An already outdated record and one with too long a lifespan each get their
                // expiry reset by their own rule; other records pass through unchanged.
                if (it.isOutdated()) {
                    it.resetExpiresAtOnOutdated()
                } else if (it.hasTooLongLifespan()) {
                    it.resetExpiresAtOnLongLifespan()
                } else {
                    it
                }
            }
            .onErrorResumeNext {
                // On failure, store a record with the error lifespan so requests are not retried immediately
                Single.just(FeedRemoteConfigRecord(unitId, cachedConfig).resetExpiresAtOnError())
            }
            .flatMap {
                // A failed save is logged and completed, and toSingleDefault emits the record
                // whether or not it was stored.
                localDataSource.save(unitId, it)
                    .doOnError {
                        BuzzLog.d(TAG, "Failed to save the fetched Remote Config.")
                    }
                    .doOnComplete {
                        BuzzLog.d(TAG, "The result of fetched Remote Config is saved.")
                    }
                    .onErrorComplete()
                    .toSingleDefault(it)
            }
    }

    companion object {
        private const val TAG = "FeedRemoteConfigRepositoryImpl"
    }
}
