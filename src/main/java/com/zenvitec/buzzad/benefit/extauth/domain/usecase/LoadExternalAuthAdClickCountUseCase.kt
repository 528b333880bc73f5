package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository
import javax.inject.Inject

class LoadExternalAuthAdClickCountUseCase @Inject constructor(private val externalAuthRepository: ExternalAuthRepository) {
    fun execute(): Int = externalAuthRepository.adClickCount
}
