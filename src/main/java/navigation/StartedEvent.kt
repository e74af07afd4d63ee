package navigation

/** A back gesture has started with [event]. */
class StartedEvent(val event: BackEvent?)
