// Stand-in for the consent SDK's thread check: forms are shown from the main thread only.
package com.google.android.gms.internal.consent_sdk

import android.os.Looper

object zzcz {
    @JvmStatic
    fun zza() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Method must be called on the main thread" }
    }
}
