package com.zenvitec.buzzad.benefit.extauth.domain.usecase

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider
import javax.inject.Inject

class LoadExternalAuthCurrentProviderUseCase @Inject constructor(private val externalAuthRepository: ExternalAuthRepository) {
    fun execute(): ExternalAuthProvider? = externalAuthRepository.currentProvider
}
