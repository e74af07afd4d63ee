package crash

import java.util.concurrent.atomic.AtomicMarkableReference
import worker.WorkerSet

/** The user id of crash reports; a marked id waits to be written. */
class UserMetadata(val backgroundWorker: WorkerSet) {
    /**
     * Starts null and unmarked; a mark means the id has not been written yet.
     */
    val userIdRef = AtomicMarkableReference<String?>(null, false)
    var writtenUserId: String? = null
        private set

    fun writeUserId() {
        // Locked so reading the id and clearing its mark happen together.
        synchronized(userIdRef) {
            writtenUserId = userIdRef.reference
            userIdRef.set(writtenUserId, false)
        }
    }
}
