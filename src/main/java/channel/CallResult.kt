/*
 * CallResult is another name for MethodResult, so either name can be used.
 */
package channel

typealias CallResult = MethodResult
