package crash

import java.util.concurrent.atomic.AtomicBoolean

/** The uncaught-exception handler; [isHandling] is set while it handles one. */
class CrashHandler {
    /**
     * Starts false; atomic so all threads agree on whether handling is in progress.
     */
    val isHandling = AtomicBoolean()
}
