// Stand-in for Play services' task continuation.
package com.google.android.gms.tasks

fun interface Continuation<TResult, TContinuationResult> {
    fun then(task: Task<TResult>): TContinuationResult
}
