/*
 * MessageBus is the engine package's name for channel.Messenger, the same interface.
 */
package engine

typealias MessageBus = channel.Messenger
