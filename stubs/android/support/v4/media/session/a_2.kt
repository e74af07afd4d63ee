// Stand-in for a shortened support-library class whose members serve several callers: a reCAPTCHA
// call that goes on with a token (U), a mailbox for a message actor (a), and the removal of a
// storage backup once its data is safe (k).
package android.support.v4.media.session

import android.content.SharedPreferences
import android.util.Log
import java.util.concurrent.LinkedBlockingQueue

class a_2(private val call: (String) -> Any) {
    fun U(token: String): Any = call(token)

    companion object {
        @JvmStatic
        fun a(capacity: Int, onOverflow: Any?, flags: Int): LinkedBlockingQueue<Any?> = LinkedBlockingQueue(capacity)

        @JvmStatic
        fun k(preferences: SharedPreferences, backupKey: String, markers: Map<String, String>, storageName: String) {
            preferences.edit().remove(backupKey).commit()
            Log.d(storageName, "Backup $backupKey removed; data now uses ${markers.values}")
        }
    }
}
