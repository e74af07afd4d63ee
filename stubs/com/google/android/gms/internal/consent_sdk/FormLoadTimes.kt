// Stand-in for the consent SDK's record of when forms were asked for.
package com.google.android.gms.internal.consent_sdk

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicReference

class FormLoadTimes {
    val zzb = AtomicReference<Queue<Any?>>(ConcurrentLinkedQueue())

    fun zzc() {
        zzb.get().add(System.currentTimeMillis())
    }
}
