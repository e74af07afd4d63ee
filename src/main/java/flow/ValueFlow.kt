/*
 * A flow that, once collected, emits its values into the given collector.
 */
package flow

interface ValueFlow {
    suspend fun collect(flowCollector: ValueCollector)
}
