package channel

/**
 * A named channel on a [Messenger] that carries method calls: each incoming message is decoded into
 * a [MethodCall] for the handler, and the handler's answer goes back as the reply.
 */
class MethodChannel(
    val messenger: Messenger?,
    val name: String,
    val codec: ChannelCodec,
    val taskQueue: Any?
) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        // Throws when there is no messenger. A null handler is passed on as null; otherwise each
        // message gets its own MethodResult bound to that message's reply.
        messenger!!.setMessageHandler(name, handler?.let { callHandler ->
            { message: Any?, reply: (Any?) -> Unit ->
                callHandler.onMethodCall(codec.decodeMethodCall(message), codec.replyTo(reply))
            }
        })
    }
}
