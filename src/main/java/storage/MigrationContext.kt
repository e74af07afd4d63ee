package storage

import android.content.SharedPreferences

/** One migration of [storage] to new algorithm [options], with the key of its data [backup]. */
class MigrationContext(
    val completion: Completion,
    val storage: SecureStorage,
    val options: Map<String, String>,
    val preferences: SharedPreferences,
    val backup: String
)
