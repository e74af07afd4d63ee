/*
 * Keeps each persisted crash event in memory as a triple of event type, metadata and error, in the
 * order received.
 */
package crash

import common.EventMetadata

/** Persists the events of crash sessions. */
class SessionRecorder {
    val events = ArrayList<Triple<String, EventMetadata, Throwable>>()

    fun persistEvent(error: Throwable, thread: Thread, type: String, metadata: EventMetadata, includeAllThreads: Boolean) {
        events.add(Triple(type, metadata, error))
    }
}
