package com.zenvitec.buzzad.benefit.privacy

import android.app.AlertDialog
import android.content.Context
import com.zenvitec.buzzad.benefit.base.R

/**
 * Asks the user's consent to the privacy policy (a dialog with agree and disagree) and keeps the
 * answer.
 */
class PrivacyPolicyManager(private val privacyPolicyUseCase: PrivacyPolicyUseCase) {
    fun interface OnConsentListener {
        fun onConsent(isConsentGranted: Boolean)
    }

    fun isConsentGranted(): Boolean = privacyPolicyUseCase.isAccepted()

    fun showConsentUI(context: Context, listener: OnConsentListener) {
        AlertDialog.Builder(context)
            .setTitle(R.string.bz_privacy_policy_consent_title)
            .setMessage(R.string.bz_privacy_policy_consent_message)
            .setPositiveButton(R.string.bz_privacy_policy_consent_agree) { _, _ ->
                privacyPolicyUseCase.setAccepted(true)
                listener.onConsent(true)
            }
            .setNegativeButton(R.string.bz_privacy_policy_consent_disagree) { _, _ -> listener.onConsent(false) }
            .setCancelable(false)
            .show()
    }

    fun revokeConsent() = privacyPolicyUseCase.setAccepted(false)
}
