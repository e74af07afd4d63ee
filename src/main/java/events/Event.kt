package events

/** An event with its payload. */
class Event(val payload: Any?)
