package bridge

import channel.ChannelCodec
import channel.Messenger

/** A named channel on a [Messenger] that sends plain messages and hands on the reply. */
class BridgeChannel(
    val messenger: Messenger,
    val name: String,
    val codec: ChannelCodec,
    val taskQueue: Any?
) {
    /**
     * Sends [message] on [name]; the reply, if any, goes to [callback].
     */
    fun send(message: Any?, callback: ((Any?) -> Unit)?) {
        messenger.send(name, message, callback)
    }
}
