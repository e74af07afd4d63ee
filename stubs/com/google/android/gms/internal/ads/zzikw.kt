// Stand-in for the ad SDK's custom-tab helper: it names the package of the browser that handles
// web pages on this device, or null.
package com.google.android.gms.internal.ads

import android.content.Context
import android.content.Intent
import android.net.Uri

object zzikw {
    @JvmStatic
    fun zza(context: Context?): String? = context?.packageManager
        ?.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)?.activityInfo?.packageName
}
