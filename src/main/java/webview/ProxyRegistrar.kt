package webview

import channel.ChannelCodec
import channel.Messenger

/** What the proxy APIs share: the messenger and the instance manager. */
class ProxyRegistrar(val messenger: Messenger, val instanceManager: InstanceManager) {
    /**
     * Returns the one shared codec instance on every call.
     */
    fun messageCodec(): ChannelCodec = ChannelCodec.INSTANCE
}
