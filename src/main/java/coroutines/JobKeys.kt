package coroutines

/**
 * The job is read from WorkScope.context() under KEY.
 */
object JobKeys {
    /** The key of the job in a work scope's context. */
    const val KEY = "job"
}
