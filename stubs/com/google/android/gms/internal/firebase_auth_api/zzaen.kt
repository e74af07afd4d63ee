// Stand-in for the auth SDK's check of a failure's cause.
package com.google.android.gms.internal.firebase_auth_api

object zzaen {
    /** Whether [e] says that the reCAPTCHA token was invalid. */
    @JvmStatic
    fun zzc(e: Exception?): Boolean = e?.message?.contains("INVALID_RECAPTCHA_TOKEN") == true
}
