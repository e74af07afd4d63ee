package stubs

import channel.MethodCall
import channel.MethodCallHandler
import channel.MethodResult

/** A handler for a channel whose calls need no answer. */
class NoOpCallHandler : MethodCallHandler {
    /**
     * Never touches result, so callers get no success, error or not-implemented reply.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) = Unit
}
