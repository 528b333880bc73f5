package com.zenvitec.buzzad.benefit.externalprofile.data.repository

import com.zenvitec.buzzad.benefit.externalprofile.data.source.ExternalProfileDataSource
import com.zenvitec.buzzad.benefit.externalprofile.domain.repository.ExternalProfileRepository
import javax.inject.Inject

class ExternalProfileRepositoryImpl @Inject constructor(
    private val externalProfileDataSource: ExternalProfileDataSource
) : ExternalProfileRepository {
    override fun getExternalProfile(unitId: String) = externalProfileDataSource.getExternalProfile(unitId)
}
