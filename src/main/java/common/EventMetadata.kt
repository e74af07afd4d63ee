package common

/** The session, time in seconds and custom keys of a recorded event. */
class EventMetadata(val sessionId: String, val timestampSeconds: Long, val additionalCustomKeys: Map<*, *>)
