package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository
import javax.inject.Inject

class LoadExternalAuthAccountIdUseCase @Inject constructor(private val externalAuthRepository: ExternalAuthRepository) {
    fun execute(): String? = externalAuthRepository.accountId
}
