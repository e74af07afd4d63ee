// Stand-in for the consent SDK's form loader: a form can be had while the consent information says
// one is available.
package com.google.android.gms.internal.consent_sdk

import android.app.Activity
import consent.ConsentFormError
import consent.ConsentFormLoadFailureListener
import ump.FormHandle
import ump.ResultListener

class zzbq(private val information: zzj) {
    fun zzb(success: (FormHandle) -> Unit, failure: ConsentFormLoadFailureListener, show: Boolean) {
        if (information.isConsentFormAvailable) {
            success(FormHandle(information))
        } else {
            failure.onConsentFormLoadFailure(ConsentFormError(3, "No available form can be built."))
        }
    }

    /** Shows the privacy options form when it is required. */
    fun zze(activity: Activity?, listener: ResultListener) {
        if (information.privacyOptionsRequirementStatus == zzj.PrivacyOptionsRequirementStatus.REQUIRED) {
            FormHandle(information).show(activity, listener)
        } else {
            listener.onResult(ConsentFormError(3, "Privacy options form is not required."))
        }
    }
}
