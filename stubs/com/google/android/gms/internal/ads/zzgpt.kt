// Stand-in for the ad SDK's overlay status listener.
package com.google.android.gms.internal.ads

interface zzgpt {
    fun zza(statusCode: zzgps)
}
