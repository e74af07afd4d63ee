// Stand-in for the ad SDK's source of a request future.
package com.google.android.gms.internal.ads

import com.google.common.util.concurrent.ListenableFuture

fun interface zzgyv {
    fun zza(): ListenableFuture<*>
}
