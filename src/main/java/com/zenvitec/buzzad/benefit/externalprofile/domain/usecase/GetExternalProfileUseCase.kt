package com.zenvitec.buzzad.benefit.externalprofile.domain.usecase

import com.zenvitec.buzzad.benefit.externalprofile.domain.model.ExternalProfile
import com.zenvitec.buzzad.benefit.externalprofile.domain.repository.ExternalProfileRepository
import io.reactivex.Single
import javax.inject.Inject

/**
 * The session user's profile for the outside game of a unit.
 */
class GetExternalProfileUseCase @Inject constructor(private val externalProfileRepository: ExternalProfileRepository) {
    fun execute(unitId: String): Single<ExternalProfile> = externalProfileRepository.getExternalProfile(unitId)
}
