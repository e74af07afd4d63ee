package app.adapter

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import java.util.concurrent.locks.ReentrantLock

/** The saved sign-in account and its options, kept in the app's sign-in preferences. */
class SignInStorage(context: Context) {
    /**
     * One lock per instance; every read through this storage holds it.
     */
    val lock = ReentrantLock()
    val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)

    fun readValue(key: String): String? {
        lock.lock()
        try {
            return sharedPreferences.getString(key, null)
        } finally {
            lock.unlock()
        }
    }

    /** The saved account's JSON, or null when no account is saved. */
    fun readSavedAccount(): String? {
        val id = readValue("defaultGoogleSignInAccount")
        // An empty or missing id means no saved account, so the second lookup is skipped;
        // otherwise the key is "googleSignInAccount:<id>".
        return if (TextUtils.isEmpty(id)) null else readValue(prefixedKey("googleSignInAccount", id))
    }

    companion object {
        private var instance: SignInStorage? = null

        /**
         * Synchronized so concurrent first calls make only one instance; it keeps the application
         * context, not the caller's.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SignInStorage =
            instance ?: SignInStorage(context.applicationContext).also { instance = it }

        @JvmStatic
        fun prefixedKey(prefix: String, suffix: String?): String = "$prefix:$suffix"
    }
}
