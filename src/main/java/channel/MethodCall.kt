package channel

/** A method call received on a [MethodChannel]: the method name and its arguments. */
class MethodCall(val method: String, val arguments: Any?) {
    /** The named argument, when the arguments are a map. */
    fun argument(key: String): Any? = (arguments as Map<*, *>?)?.get(key)
}
