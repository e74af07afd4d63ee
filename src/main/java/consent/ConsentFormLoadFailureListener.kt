/*
 * A single-method listener that is told, with its error, when a consent form fails to load.
 */
package consent

fun interface ConsentFormLoadFailureListener {
    fun onConsentFormLoadFailure(consentFormError: ConsentFormError)
}
