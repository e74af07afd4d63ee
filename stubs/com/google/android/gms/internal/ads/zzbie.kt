// Stand-in for the ad SDK's custom-tab opener.
package com.google.android.gms.internal.ads

interface zzbie {
    fun zza()
}
