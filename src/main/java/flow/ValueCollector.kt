/*
 * Receives each value that a flow emits, one suspending call per value.
 */
package flow

fun interface ValueCollector {
    suspend fun emit(value: Any?)
}
