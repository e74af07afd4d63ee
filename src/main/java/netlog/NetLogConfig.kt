package netlog

/** The net log's shared settings. */
class NetLogConfig {
    companion object {
        /**
         * Created once when the class loads, and exposed to Java as a static field.
         */
        @JvmField
        val shared = NetLogConfig()
    }
}
