/*
 * Keeps a process-wide registry of apps by name: constructing a handle registers it and replaces
 * any earlier handle of that name, release removes it, and getInstance throws for an unknown name.
 */
package core

/** An app registered by [name] until it is released. */
class AppHandle(val name: String) {
    init {
        synchronized(apps) { apps[name] = this }
    }

    fun release() {
        synchronized(apps) { apps.remove(name) }
    }

    companion object {
        private val apps = HashMap<String, AppHandle>()

        @JvmStatic
        fun getInstance(name: String): AppHandle =
            synchronized(apps) { apps[name] } ?: throw IllegalStateException("App $name doesn't exist.")
    }
}
