package channel

import consent.ConsentReaderWriter

/**
 * Reads method calls from channel messages and writes their answers: [value] for success,
 * [code, message, details] for an error, null when the method is not implemented. With a
 * [readerWriter], the consent forms that the arguments name are resolved to the tracked ones.
 */
class ChannelCodec(val readerWriter: ConsentReaderWriter? = null) {
    fun decodeMethodCall(message: Any?): MethodCall {
        val call = message as MethodCall
        // Without a reader-writer the arguments pass through unchanged; with one, form handles
        // become the tracked forms.
        return MethodCall(call.method, if (readerWriter == null) call.arguments else readerWriter.readValue(call.arguments))
    }

    fun replyTo(reply: (Any?) -> Unit): MethodResult = object : MethodResult {
        // Wrapped in a one-element list, so a null result differs from the null of notImplemented.
        override fun success(result: Any?) = reply(listOf(result))

        override fun error(details: Any?, code: String, message: String?) = reply(listOf(code, message, details))

        override fun notImplemented() = reply(null)
    }

    companion object {
        /**
         * INSTANCE has no reader-writer, so it never resolves forms.
         */
        @JvmField
        val INSTANCE = ChannelCodec()
    }
}
