package stream

/** Handles an event stream; its [sink] takes the events. */
class EventStreamHandler {
    /**
     * Created with the handler and never replaced, so events collect in one sink.
     */
    val sink = EventSink()
}
