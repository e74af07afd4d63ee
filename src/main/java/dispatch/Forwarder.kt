package dispatch

/** Takes values and hands each on to [next], when there is one. */
class Forwarder(val next: Forwarder?) {
    var received: Any? = null
        private set

    fun accept(value: Any?) {
        received = value
        // Forwards after recording, so every link of the chain keeps the value.
        next?.accept(value)
    }
}
