/*
 * Callback told when a biometric authentication succeeds, or fails with an exception.
 */
package storage

import android.hardware.biometrics.BiometricPrompt

interface AuthCallback {
    fun onAuthenticated(authResult: BiometricPrompt.AuthenticationResult)

    fun onAuthFailed(e: Exception)
}
