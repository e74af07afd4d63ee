package crypto

import android.content.Context
import javax.crypto.Cipher

/** Makes the storage ciphers of one key [alias]. */
class CipherFactory(val alias: String, private val biometric: Boolean) {
    /**
     * Each call makes a new StorageCipher for the same alias.
     */
    fun createCipher(context: Context?, cipher: Cipher?): StorageCipher = StorageCipher(alias, cipher)

    fun usesBiometrics(): Boolean = biometric

    /**
     * Each call makes a new KeyEntry for [alias].
     */
    fun openKey(context: Context): KeyEntry = KeyEntry(context, alias)
}
