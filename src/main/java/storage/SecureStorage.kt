/*
 * Keeps values encrypted in private SharedPreferences. updateMarkers writes plain marker strings
 * into the file that config names, while encryptAll works on whatever preferences it is given. For
 * each entry it encrypts the value's string form with the cipher and stores it as Base64 without
 * line breaks. Both use commit, so the writes have finished when they return.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import crypto.CipherFactory
import crypto.StorageCipher

/** Values kept encrypted in the preferences that [config] names. */
class SecureStorage(val context: Context, val cipherFactory: CipherFactory, val config: StorageConfig) {
    var currentCipher: StorageCipher? = null

    /** Writes the algorithm markers that say how the values are encrypted. */
    fun updateMarkers(markers: Map<String, String>) {
        val editor = context.getSharedPreferences(config.name, Context.MODE_PRIVATE).edit()
        markers.forEach { (key, value) -> editor.putString(key, value) }
        editor.commit()
    }

    companion object {
        @JvmStatic
        fun encryptAll(data: Map<*, *>, preferences: SharedPreferences, cipher: StorageCipher) {
            val editor = preferences.edit()
            // A null key or value is stored as the text null, because both go through toString.
            data.forEach { (key, value) ->
                editor.putString(key.toString(), Base64.encodeToString(cipher.encrypt(value.toString().toByteArray()), Base64.NO_WRAP))
            }
            editor.commit()
        }
    }
}
