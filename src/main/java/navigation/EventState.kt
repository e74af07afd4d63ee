package navigation

/** The latest back event; an update lands only over the value it expects. */
class EventState {
    var value: Any? = null
        private set

    fun update(expected: Any?, next: Any?): Boolean {
        // Compared with equals, not identity; on a mismatch the value stays unchanged.
        if (value != expected) return false
        value = next
        return true
    }
}
