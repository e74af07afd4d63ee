/*
 * Single-method listener told when a consent form finishes, with an error or with null.
 */
package ump

import consent.ConsentFormError

fun interface ResultListener {
    fun onResult(error: ConsentFormError?)
}
