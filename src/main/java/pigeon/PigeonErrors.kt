package pigeon

import android.util.Log

object PigeonErrors {
    /** The last error reported: code, message and details. */
    var lastError: List<Any?>? = null
        private set

    @JvmStatic
    fun reportError(code: String, message: String, details: Any?) {
        // Each report replaces the previous one; details are kept but not logged.
        lastError = listOf(code, message, details)
        Log.e("PigeonErrors", "$code: $message")
    }
}
