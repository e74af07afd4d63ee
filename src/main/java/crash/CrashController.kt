/*
 * Holds the crash reporter's state in memory: timestamped log lines, internal keys, handled
 * exceptions paired with their fatal flag, the session recorder, the current session id and one
 * stored value. Callers fill sessionId and handler directly; currentSessionId only reads the field
 * back.
 */
package crash

/** Keeps the crash reporter's log, keys, user data and session, and handles exceptions. */
class CrashController(val userMetadata: UserMetadata) {
    val log = ArrayList<Pair<Long, String>>()
    val internalKeys = HashMap<String, String>()
    val handledExceptions = ArrayList<Pair<Throwable, Boolean>>()
    val sessionRecorder = SessionRecorder()
    var settingsProvider: Any? = null
    var handler: CrashHandler? = null
    var sessionId: String? = null
    var value: String? = null
        private set

    fun writeToLog(timestamp: Long, message: String) {
        // Appends lock on the list itself, so log writes from several threads land one at a time,
        // in the order they take the lock.
        synchronized(log) { log.add(timestamp to message) }
    }

    fun setInternalKey(key: String, value: String) {
        internalKeys[key] = value
    }

    fun setValue(value: String, persist: Boolean) {
        this.value = value
    }

    fun handleException(settings: Any, thread: Thread, error: Throwable, fatal: Boolean) {
        handledExceptions.add(error to fatal)
    }

    fun currentSessionId(): String? = sessionId
}
