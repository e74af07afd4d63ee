package consent

import channel.MethodResult
import ump.ResultListener

/** Answers [reply] when a consent form is done: null on success, else the form error. */
class FormCallback(val reply: MethodResult, val kind: Int = 0) : ResultListener {
    override fun onResult(error: ConsentFormError?) {
        if (error == null) {
            reply.success(null)
        } else {
            // The error code goes out as text, with no details.
            reply.error(null, error.errorCode.toString(), error.message)
        }
    }
}
