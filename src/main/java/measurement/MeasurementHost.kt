package measurement

/** Hosts the measurement service and its logger. */
class MeasurementHost(val log: MeasurementComponent) {
    companion object {
        @JvmStatic
        fun checkInitialized(component: MeasurementComponent) {
            // Fails with IllegalStateException when the component is not initialized.
            check(component.initialized) { "Component not initialized" }
        }
    }
}
