package callback

/** Keeps the reply to a message sent on a channel. */
class ReplyHandler(val kind: Int) {
    /**
     * Null until a reply comes; a later reply replaces the earlier one.
     */
    var reply: Any? = null
        private set

    fun onReply(reply: Any?) {
        this.reply = reply
    }
}
