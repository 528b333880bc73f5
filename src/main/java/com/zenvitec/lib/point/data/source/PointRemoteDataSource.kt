/*
 * Serves the balance and the app config as RxJava Singles. Each Single calls the API inside its
 * body on the io scheduler and passes the result or the error to the subscriber.
 */
package com.zenvitec.lib.point.data.source

import com.zenvitec.lib.point.data.mapper.AppConfigMapper
import com.zenvitec.lib.point.domain.model.PointAppConfig
import com.zenvitec.point.api.PointServiceApi
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PointRemoteDataSource(
    private val pointServiceApi: PointServiceApi,
    authToken: String
) : PointDataSource {

    /**
     * These headers are added once to the given client, so every later request asks for an
     * uncompressed body and carries the bearer token.
     */
    init {
        pointServiceApi.apiClient.addDefaultHeader("accept-encoding", "identity")
        pointServiceApi.apiClient.addDefaultHeader("Authorization", "Bearer $authToken")
    }

    override fun getBalance(): Single<Int> = Single.create<Int> { emitter ->
        try {
            emitter.onSuccess(pointServiceApi.balance.amount.toInt())
        } catch (e: Exception) {
            // tryOnError drops the error if the subscriber has already disposed, instead of
            // sending it to the global handler.
            emitter.tryOnError(e)
        }
    }.subscribeOn(Schedulers.io())

    override fun getAppConfig(): Single<PointAppConfig> = Single.create<PointAppConfig> { emitter ->
        try {
            emitter.onSuccess(AppConfigMapper().transformFrom(pointServiceApi.appConfig))
        } catch (t: Throwable) {
            emitter.tryOnError(t)
        }
    }.subscribeOn(Schedulers.io())
}
