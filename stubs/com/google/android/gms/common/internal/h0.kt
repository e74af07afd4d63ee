// Stand-in for Play services' preconditions.
package com.google.android.gms.common.internal

object h0 {
    /** Returns [reference], which must not be null. */
    @JvmStatic
    fun h(reference: Any?): Any = reference ?: throw NullPointerException("null reference")
}
