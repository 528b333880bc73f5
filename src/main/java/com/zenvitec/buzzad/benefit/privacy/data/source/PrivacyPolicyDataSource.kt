package com.zenvitec.buzzad.benefit.privacy.data.source

interface PrivacyPolicyDataSource {
    fun isConsentGranted(): Boolean

    fun setConsentGranted(granted: Boolean)
}
