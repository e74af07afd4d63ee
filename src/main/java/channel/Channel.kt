/*
 * Channel is another name for MethodChannel, the method-call channel on a Messenger.
 */
package channel

typealias Channel = MethodChannel
