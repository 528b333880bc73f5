package com.zenvitec.buzzad.benefit.externalprofile.data.source.remote

import com.zenvitec.buzzad.benefit.core.auth.AuthManager
import com.zenvitec.buzzad.benefit.core.network.ExternalProfileServiceApi
import com.zenvitec.buzzad.benefit.core.network.authorization
import com.zenvitec.buzzad.benefit.externalprofile.data.source.ExternalProfileDataSource
import io.reactivex.Single
import javax.inject.Inject

class ExternalProfileDataSourceRetrofit @Inject constructor(
    private val externalProfileServiceApi: ExternalProfileServiceApi,
    private val authManager: AuthManager
) : ExternalProfileDataSource {
    override fun getExternalProfile(unitId: String) =
        Single.defer { externalProfileServiceApi.getExternalProfile(authManager.authorization(), unitId) }
}
