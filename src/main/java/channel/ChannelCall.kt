/*
 * ChannelCall is another name for MethodCall, a method name with its arguments.
 */
package channel

typealias ChannelCall = MethodCall
