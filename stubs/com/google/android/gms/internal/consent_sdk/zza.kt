// Stand-in for the consent SDK's entry point: one set of consent parts per application, in memory.
package com.google.android.gms.internal.consent_sdk

import android.content.Context
import java.util.WeakHashMap

class zza {
    private val information = zzj()
    private val loader = zzbq(information)
    private val loadTimes = FormLoadTimes()

    fun zzb(): zzj = information

    fun zzc(): zzbq = loader

    fun zzd(): FormLoadTimes = loadTimes

    companion object {
        private val instances = WeakHashMap<Context, zza>()

        @JvmStatic
        @Synchronized
        fun zza(context: Context?): zza = instances.getOrPut(context!!.applicationContext) { zza() }
    }
}
