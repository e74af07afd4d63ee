package coroutines

/** A scope of work and its context, which may hold its job under [JobKeys.KEY]. */
class WorkScope(private val context: Map<String, Any?>) {
    /**
     * Returns the map that was passed in, not a copy.
     */
    fun context(): Map<String, Any?> = context
}
