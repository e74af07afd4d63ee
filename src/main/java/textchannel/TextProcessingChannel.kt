package textchannel

import app.adapter.MultiAdapter
import channel.ChannelCodec
import channel.Messenger
import channel.MethodChannel
import textprocess.TextProcessor

/** The flutter/processtext channel: its calls go to [processor], once one is set. */
class TextProcessingChannel(messenger: Messenger) {
    var processor: TextProcessor? = null

    init {
        // Registered at construction, before processor is set; calls arriving while it is null get
        // no reply.
        MethodChannel(messenger, "flutter/processtext", ChannelCodec.INSTANCE, null)
            .setMethodCallHandler(MultiAdapter(this, 18))
    }
}
