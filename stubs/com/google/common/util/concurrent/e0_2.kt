// Stand-in for a shortened Guava future that combines several inputs; Guava's AbstractFuture does
// the work. e holds the inputs, h counts one done input down and, after the last, takes their
// values; i fails it.
package com.google.common.util.concurrent

import java.util.concurrent.atomic.AtomicInteger
import outcome.FutureOutcome

class e0_2(inputs: List<ListenableFuture<*>>) : AbstractFuture<List<Any?>>() {
    var e: List<ListenableFuture<*>>? = inputs
    private val remaining = AtomicInteger(inputs.size)

    fun i(cause: Throwable?) {
        setException(cause!!)
    }

    fun h(outcome: FutureOutcome?) {
        if (remaining.decrementAndGet() == 0 && !isDone) {
            val futures = outcome?.futures ?: e ?: return
            set(futures.map { o0_2.b(it) })
        }
    }
}
