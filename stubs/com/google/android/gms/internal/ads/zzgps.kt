// Stand-in for the ad SDK's overlay status: a code and an optional value.
package com.google.android.gms.internal.ads

class zzgps(private val code: Int, private val value: String?) {
    fun zza(): Int = code

    fun zzb(): String? = value
}
