package com.zenvitec.buzzad.benefit.privacy

import com.zenvitec.buzzad.benefit.privacy.domain.repository.PrivacyPolicyRepository
import javax.inject.Inject

/**
 * Whether the user accepted the privacy policy; ads are loaded only once accepted.
 */
class PrivacyPolicyUseCase @Inject constructor(private val privacyPolicyRepository: PrivacyPolicyRepository) {
    fun isAccepted(): Boolean = privacyPolicyRepository.isConsentGranted()

    fun setAccepted(accepted: Boolean) = privacyPolicyRepository.setConsentGranted(accepted)
}
