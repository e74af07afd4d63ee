/*
 * Delivery priorities for transport targets; a TransportTarget gets DEFAULT unless it is given
 * another.
 */
package transport

enum class DeliveryPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
