package runtime

import transport.DeliveryPriority

/** Where events go: a backend, at a priority. */
data class TransportTarget(val backendName: String, val priority: DeliveryPriority = DeliveryPriority.DEFAULT) {
    /**
     * Keeps backendName; as a data class, equality compares both fields.
     */
    fun withPriority(priority: DeliveryPriority): TransportTarget = copy(priority = priority)
}
