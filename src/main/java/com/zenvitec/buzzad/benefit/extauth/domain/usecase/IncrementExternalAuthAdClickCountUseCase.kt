package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository
import javax.inject.Inject

class IncrementExternalAuthAdClickCountUseCase @Inject constructor(private val externalAuthRepository: ExternalAuthRepository) {
    fun execute() {
        externalAuthRepository.adClickCount = externalAuthRepository.adClickCount + 1
    }
}
