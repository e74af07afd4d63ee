package consent

import channel.MethodResult

/** Answers [reply] once the consent information is updated. */
class UpdateSuccessListener(val reply: MethodResult) {
    fun onConsentInfoUpdateSuccess() {
        // Success carries no value; the caller learns only that the update finished.
        reply.success(null)
    }
}
