package stream

/** Takes the events of a stream in order. */
class EventSink {
    val events = ArrayList<Any?>()

    fun emit(event: Any?) {
        // Appends in call order, nulls included; nothing here ever clears the list.
        events.add(event)
    }
}
