// Stand-in for androidx's lifecycle registry: it tells its observers each lifecycle event of its
// owner.
package androidx.lifecycle

class LifecycleRegistry(val owner: Any) {
    private val observers = ArrayList<r_2>()

    /**
     * Unlike androidx, a newly added observer gets no events for states already reached.
     */
    fun addObserver(observer: r_2) {
        observers.add(observer)
    }

    fun handleLifecycleEvent(event: Event) {
        observers.toList().forEach { it.onStateChanged(owner, event) }
    }

    enum class Event { ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY }
}
