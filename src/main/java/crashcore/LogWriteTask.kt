package crashcore

import crash.CrashCore

/** Writes one message, stamped with [timestamp], into the crash log of [core]. */
class LogWriteTask(val core: CrashCore, val timestamp: Long, val message: String, val kind: Int) : Runnable {
    override fun run() {
        // Runs on whichever thread executes it; writeToLog does its own locking.
        core.controller.writeToLog(timestamp, message)
    }
}
