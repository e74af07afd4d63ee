package channel

/** The answer to one method call. Exactly one of the three is called. */
interface MethodResult {
    fun success(result: Any?)

    /**
     * Mind the order: details first, then code, then message.
     */
    fun error(details: Any?, code: String, message: String?)

    fun notImplemented()
}
