package channel

/**
 * Carries messages between the app and the engine on named channels. The engine hands it in; a
 * handler answers a message through the reply function it is given.
 */
interface Messenger {
    /**
     * [callback] is nullable; when given, the reply goes to it.
     */
    fun send(channel: String, message: Any?, callback: ((Any?) -> Unit)?)

    fun setMessageHandler(channel: String, handler: ((Any?, (Any?) -> Unit) -> Unit)?)
}
