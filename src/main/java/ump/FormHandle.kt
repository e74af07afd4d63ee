package ump

import android.app.Activity
import com.google.android.gms.internal.consent_sdk.zzj

/**
 * A loaded consent form. Shown on an activity, it stands for the user's choice: the consent of
 * [information] is obtained and the listener is told that the form was dismissed.
 */
class FormHandle(val information: zzj) {
    var shownOn: Activity? = null
        private set

    fun show(activity: Activity?, listener: ResultListener) {
        // Recorded even when the activity is null.
        shownOn = activity
        // The status changes before the listener runs, so it already sees consent obtained.
        information.consentStatus = zzj.OBTAINED
        listener.onResult(null)
    }
}
