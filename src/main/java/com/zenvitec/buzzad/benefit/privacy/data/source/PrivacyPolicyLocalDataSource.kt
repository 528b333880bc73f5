package com.zenvitec.buzzad.benefit.privacy.data.source

import com.zenvitec.buzzad.benefit.core.io.DataStore
import javax.inject.Inject

/**
 * Keeps the user's consent to the privacy policy in the library's data store; none given means
 * not granted.
 */
class PrivacyPolicyLocalDataSource @Inject constructor(private val dataStore: DataStore) : PrivacyPolicyDataSource {
    override fun isConsentGranted(): Boolean = dataStore.get(KEY_CONSENT_GRANTED, Boolean::class.javaObjectType) == true

    override fun setConsentGranted(granted: Boolean) = dataStore.set(KEY_CONSENT_GRANTED, granted)

    private companion object {
        const val KEY_CONSENT_GRANTED = "com.zenvitec.buzzad.benefit.privacy.KEY_CONSENT_GRANTED"
    }
}
