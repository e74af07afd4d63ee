package textprocess

import channel.MethodResult

/** Lists the text actions the system offers and runs one on a text. */
interface TextProcessor {
    /**
     * The answer goes through result, possibly after another activity returns the text.
     */
    fun processTextAction(id: String, text: String, readOnly: Boolean, result: MethodResult)

    fun queryTextActions(): Map<String, String>
}
