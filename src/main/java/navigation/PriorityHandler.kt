/*
 * Lets code refer to EventHandler under the name PriorityHandler.
 */
package navigation

typealias PriorityHandler = EventHandler
