// Stand-in for the ad SDK's flag table: each flag has a default that a set value overrides.
package com.google.android.gms.internal.ads

class zzbhe {
    val values = HashMap<String, Any>()

    fun zzd(flag: String): Any = values[flag] ?: defaults.getValue(flag)

    companion object {
        const val zzmV = "zzmV"
        private val defaults = mapOf<String, Any>(zzmV to false)
    }
}
