package com.zenvitec.buzzad.benefit.privacy.domain.repository

interface PrivacyPolicyRepository {
    fun isConsentGranted(): Boolean

    fun setConsentGranted(granted: Boolean)
}
