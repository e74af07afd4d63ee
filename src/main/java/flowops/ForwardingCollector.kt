package flowops

import flow.ValueCollector

/** Hands every value on to [downstream]. */
class ForwardingCollector(val downstream: ValueCollector, val kind: Int) : ValueCollector {
    override suspend fun emit(value: Any?) {
        // Suspends until downstream takes the value; [kind] does not change it.
        downstream.emit(value)
    }
}
