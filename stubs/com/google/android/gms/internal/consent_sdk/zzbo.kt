// Stand-in for the consent SDK's callback that shows a form as soon as it is loaded.
package com.google.android.gms.internal.consent_sdk

import android.app.Activity
import ump.FormHandle
import ump.ResultListener

class zzbo(private val activity: Activity?, private val listener: ResultListener) : (FormHandle) -> Unit {
    override fun invoke(form: FormHandle) {
        form.show(activity, listener)
    }
}
