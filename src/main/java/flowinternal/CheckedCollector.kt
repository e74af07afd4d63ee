package flowinternal

import flow.ValueCollector
import kotlin.coroutines.CoroutineContext

/** Passes values on to [collector] until it is released; an emission after that is an error. */
class CheckedCollector(val collector: ValueCollector, val collectContext: CoroutineContext) : ValueCollector {
    var released = false

    override suspend fun emit(value: Any?) {
        // Throws IllegalStateException after release, so a collector kept past its collection
        // cannot emit.
        check(!released) { "Flow collector was used after collection ended" }
        collector.emit(value)
    }

    fun releaseIntercepted() {
        // Cannot be undone; once released, the collector stays closed.
        released = true
    }
}
