// Stand-in for Play services' TaskCompletionSource: it completes its task.
package com.google.android.gms.tasks

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun setResult(result: T?) = task.finish(result, null)

    fun setException(e: Exception) = task.finish(null, e)
}
