package events

/** Handles the events it subscribes to; it keeps those it has handled. */
class EventHandler {
    val handled = ArrayList<Event>()

    fun handle(event: Event) {
        // Kept in arrival order; the same event handled twice is kept twice.
        handled.add(event)
    }
}
