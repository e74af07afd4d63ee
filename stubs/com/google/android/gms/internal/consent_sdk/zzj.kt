// Stand-in for the consent SDK's consent information, kept in memory: an update decides from the
// request's debug geography alone whether consent is required (1, the EEA) or not.
package com.google.android.gms.internal.consent_sdk

import android.app.Activity
import consent.ConsentFormLoadFailureListener
import consent.UpdateSuccessListener
import ump.RequestParameters

/**
 * Unlike the real SDK, which asks a server and may fail, an update here never calls the failure
 * listener and, without debug settings, counts consent as not required.
 */
class zzj {
    var consentStatus = UNKNOWN
    var privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN
        private set
    var isConsentFormAvailable = false
        private set

    fun canRequestAds(): Boolean = consentStatus == NOT_REQUIRED || consentStatus == OBTAINED

    fun requestConsentInfoUpdate(
        activity: Activity?,
        params: RequestParameters,
        success: UpdateSuccessListener,
        failure: ConsentFormLoadFailureListener
    ) {
        val required = (params.debugSettings as Pair<*, *>?)?.first == 1
        if (!required) {
            consentStatus = NOT_REQUIRED
        } else if (consentStatus != OBTAINED) {
            consentStatus = REQUIRED
        }
        isConsentFormAvailable = required
        privacyOptionsRequirementStatus =
            if (required) PrivacyOptionsRequirementStatus.REQUIRED else PrivacyOptionsRequirementStatus.NOT_REQUIRED
        success.onConsentInfoUpdateSuccess()
    }

    fun reset() {
        consentStatus = UNKNOWN
        privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN
        isConsentFormAvailable = false
    }

    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    companion object {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }
}
