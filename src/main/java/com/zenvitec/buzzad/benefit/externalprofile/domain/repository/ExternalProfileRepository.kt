package com.zenvitec.buzzad.benefit.externalprofile.domain.repository

import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import io.reactivex.Single

interface ExternalProfileRepository {
    fun getExternalProfile(unitId: String): Single<ExternalProfile>
}
