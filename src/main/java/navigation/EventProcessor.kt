package navigation

/** Keeps the registered back handlers with their priorities, and the gesture in progress. */
class EventProcessor {
    private val handlers = ArrayList<Pair<EventHandler, Int>>()
    var state = 0
    var currentCallback: EventHandler? = null
    var currentHandler: EventHandler? = null
    val events = EventState()

    fun register(owner: Any?, handler: EventHandler, priority: Int) {
        // Registration order matters: sortedBy is stable, so among equal priorities the newest
        // handler wins.
        handlers.add(handler to priority)
    }

    /** The handler that takes a gesture: the newest one of the highest priority from [minPriority] up. */
    fun findCallback(minPriority: Int): EventHandler? =
        handlers.filter { it.second >= minPriority }.sortedBy { it.second }.lastOrNull()?.first
}
