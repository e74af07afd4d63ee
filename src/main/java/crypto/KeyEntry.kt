package crypto

import android.content.Context

/** The key saved for [alias] in the app's key preferences. */
class KeyEntry(context: Context, private val alias: String) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun remove() {
        // commit writes synchronously, so the key is gone when this returns.
        preferences.edit().remove(alias).commit()
    }

    companion object {
        const val PREFERENCES = "FlutterSecureKeyStorage"
    }
}
