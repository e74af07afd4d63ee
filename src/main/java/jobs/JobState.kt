package jobs

import inject.InstanceHolder

/** A state of a job: the action that enters it, the holder of its condition, and its key. */
class JobState(val action: Runnable, val holder: InstanceHolder?, private val key: Any?) {
    /**
     * The key may be null.
     */
    fun key(): Any? = key
}
