// Stand-in for the ad SDK's custom-tab browser connection: it hands out its session and keeps the
// activity a tab was opened from.
package com.google.android.gms.internal.ads

import android.app.Activity

class zzbif(private val session: Any?) {
    var openedFrom: Activity? = null
        private set

    fun zzc(): Any? = session

    fun zzb(activity: Activity?) {
        openedFrom = activity
    }
}
