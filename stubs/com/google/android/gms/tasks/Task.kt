// Stand-in for Play services' Task: work that completes once with a result or an exception, and
// the continuations that wait for it.
package com.google.android.gms.tasks

class Task<T> {
    var isComplete = false
        private set
    /**
     * Null before completion or after a failure, unlike Play services, whose getResult throws in
     * both cases.
     */
    var result: T? = null
        private set
    var exception: Exception? = null
        private set
    private val waiting = ArrayList<() -> Unit>()

    val isSuccessful: Boolean
        get() = isComplete && exception == null

    internal fun finish(result: T?, exception: Exception?) {
        check(!isComplete) { "Task is already complete" }
        this.result = result
        this.exception = exception
        isComplete = true
        waiting.forEach { it() }
        waiting.clear()
    }

    /** A task that completes as the continuation's own task does, or with its value. */
    fun continueWithTask(continuation: Continuation<T, *>): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        whenComplete {
            try {
                val next = continuation.then(this)
                if (next is Task<*>) {
                    next.whenComplete { source.task.finish(next.result, next.exception) }
                } else {
                    source.setResult(next)
                }
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    private fun whenComplete(action: () -> Unit) {
        if (isComplete) action() else waiting.add(action)
    }
}
