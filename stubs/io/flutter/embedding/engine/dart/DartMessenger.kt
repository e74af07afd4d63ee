// Stand-in for the Flutter engine's messenger, which the engine hands to the app: it delivers each
// message to the handler set on its channel, in this process, and hands the handler's reply back;
// a message on a channel without a handler is answered with null.
package io.flutter.embedding.engine.dart

import channel.Messenger

class DartMessenger : Messenger {
    private val handlers = HashMap<String, (Any?, (Any?) -> Unit) -> Unit>()

    override fun send(channel: String, message: Any?, callback: ((Any?) -> Unit)?) {
        val handler = handlers[channel]
        if (handler == null) {
            callback?.invoke(null)
        } else {
            handler(message, callback ?: {})
        }
    }

    override fun setMessageHandler(channel: String, handler: ((Any?, (Any?) -> Unit) -> Unit)?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }
}
