/*
 * Wires the point feature for Dagger as a chain: an API client, then a remote data source, a
 * repository and a use case. Each provider builds its dependency by calling the previous provider
 * directly, so each use case gets its own new client. The constructor's context and params supply
 * the header values and the token.
 */
package com.zenvitec.lib.point

import android.content.Context
import com.zenvitec.lib.endpoint.ServerDomain
import com.zenvitec.lib.endpoint.ServerUrlSettings
import com.zenvitec.lib.header.HeaderBuilder
import com.zenvitec.lib.point.data.repository.PointRepositoryImpl
import com.zenvitec.lib.point.data.source.PointDataSource
import com.zenvitec.lib.point.data.source.PointRemoteDataSource
import com.zenvitec.lib.point.domain.PointUseCase
import com.zenvitec.lib.point.domain.repository.PointRepository
import com.zenvitec.point.api.PointServiceApi
import dagger.Module
import dagger.Provides

@Module
open class PointModules(
    private val context: Context,
    private val pointParams: PointParams
) {
    @Provides
    fun providesPointServiceApi(): PointServiceApi {
        // A new client is made on each call, with default headers from provideHeader and the base
        // path from the settings entry for the point domain.
        return PointServiceApi().apply {
            provideHeader().forEach { (key, value) ->
                apiClient.addDefaultHeader(key, value)
            }
            apiClient.basePath = ServerUrlSettings.get(ServerDomain.POINT).url
        }
    }

    private fun provideHeader(): Map<String, String> {
        return HeaderBuilder(pointParams.appId, pointParams.sdkName ?: "point",
            pointParams.sdkVersion ?: "2.7.12", pointParams.sdkVersionCode)
            .run {
                // A non-null token selects the authenticated header set; a null token falls back
                // to the default headers.
                pointParams.authToken?.let {
                    buildHeadersWithAuthToken(context, it)
                } ?: buildDefaultHeaders(context)
            }
    }

    @Provides
    fun providesPointDataSource(): PointDataSource {
        return PointRemoteDataSource(providesPointServiceApi(), pointParams.authToken ?: "")
    }

    @Provides
    fun providesPointRepository(): PointRepository {
        return PointRepositoryImpl(providesPointDataSource())
    }

    @Provides
    fun providesPointUseCase(): PointUseCase {
        return PointUseCase(providesPointRepository())
    }
}
