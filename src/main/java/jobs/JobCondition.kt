package jobs

/** A condition that a job waits for. */
class JobCondition(private val check: () -> Boolean) {
    /**
     * Evaluated anew on every call; nothing is cached.
     */
    fun isMet(): Boolean = check()
}
