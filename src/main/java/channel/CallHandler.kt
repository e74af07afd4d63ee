/*
 * CallHandler is another name for MethodCallHandler; the two are one type.
 */
package channel

typealias CallHandler = MethodCallHandler
