package crypto

import android.content.Context
import javax.crypto.Cipher

/** Encrypts stored values with [cipher]; its key is kept under [alias]. */
class StorageCipher(val alias: String, private val cipher: Cipher?) {
    /**
     * Throws when no cipher was given; the cipher must already be initialized.
     */
    fun encrypt(input: ByteArray): ByteArray = cipher!!.doFinal(input)

    fun deleteKey(context: Context) {
        KeyEntry(context, alias).remove()
    }
}
