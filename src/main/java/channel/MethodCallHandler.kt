/*
 * MethodChannel calls this for each decoded message; it answers through the given result.
 */
package channel

fun interface MethodCallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}
