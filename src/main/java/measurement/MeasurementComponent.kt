package measurement

/** A part of the measurement service; it must be initialized before use. */
class MeasurementComponent(private val logTag: String) {
    /**
     * False until set; MeasurementHost.checkInitialized throws while it is false.
     */
    var initialized = false

    fun getLogTag(): String = logTag
}
