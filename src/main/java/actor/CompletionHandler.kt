package actor

import store.CompletionAction

/** Runs [action] when the job it is attached to completes. */
class CompletionHandler(val kind: Int, val action: CompletionAction?, val owner: Any?) : (Throwable?) -> Unit {
    /**
     * [cause] is passed on unchanged; with no action, nothing runs.
     */
    override fun invoke(cause: Throwable?) {
        action?.invoke(cause)
    }
}
