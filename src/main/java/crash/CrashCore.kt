package crash

import worker.WorkerSet

/** The crash reporter: its controller, workers, start time and exception counts. */
class CrashCore(val controller: CrashController, val workers: WorkerSet) {
    /**
     * Wall-clock time in milliseconds when the core was created.
     */
    val startTime = System.currentTimeMillis()
    val exceptionCounters = ExceptionCounters()
}
