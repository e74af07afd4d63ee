package plugin

/** The core plugin, with the apps it has handed to the Dart side by name. */
class CorePlugin {
    companion object {
        /**
         * One map per process, shared by every CorePlugin and exposed as a static field.
         */
        @JvmField
        val appCache = HashMap<String, Any?>()
    }
}
