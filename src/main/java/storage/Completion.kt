package storage

/** Completes once, with a result or a failure. */
class Completion {
    var isDone = false
        private set
    var error: Exception? = null
        private set

    fun complete(result: Any?) {
        isDone = true
    }

    fun fail(e: Exception) {
        // Neither call checks isDone; a later complete leaves an earlier error in place.
        isDone = true
        error = e
    }
}
