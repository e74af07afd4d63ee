package coroutines

/** A job that completes once and then runs the handlers attached to it. */
class TaskJob {
    private val handlers = ArrayList<(Throwable?) -> Unit>()
    var isCompleted = false
        private set

    fun invokeOnCompletion(handler: (Throwable?) -> Unit) {
        // After completion, a late handler runs at once with a null cause, not the original one.
        if (isCompleted) handler(null) else handlers.add(handler)
    }

    fun complete(cause: Throwable? = null) {
        // A second call does nothing; handlers run only on the first.
        if (isCompleted) return
        isCompleted = true
        handlers.forEach { it(cause) }
    }
}
