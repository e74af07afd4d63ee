package callbacks

import channel.MethodCall
import channel.MethodCallHandler
import channel.MethodResult

/** Answers every call on its channel with an error whose code is the handler's kind. */
class ResultErrorHandler(val owner: Any?, val kind: Int) : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        // The code is [kind] as text, the message is the method name, and there are no details.
        result.error(null, kind.toString(), call.method)
    }
}
