package com.zenvitec.buzzad.benefit.privacy.data.repository

import com.zenvitec.buzzad.benefit.privacy.data.source.PrivacyPolicyDataSource
import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository
import javax.inject.Inject

class PrivacyPolicyRepositoryImpl @Inject constructor(
    private val privacyPolicyDataSource: PrivacyPolicyDataSource
) : PrivacyPolicyRepository {
    override fun isConsentGranted() = privacyPolicyDataSource.isConsentGranted()

    override fun setConsentGranted(granted: Boolean) = privacyPolicyDataSource.setConsentGranted(granted)
}
