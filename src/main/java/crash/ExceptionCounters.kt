package crash

import java.util.concurrent.atomic.AtomicInteger

/** How many exceptions were recorded and how many dropped. */
class ExceptionCounters {
    /**
     * Both start at zero; atomic so concurrent increments all count.
     */
    val recordedCount = AtomicInteger()
    val droppedCount = AtomicInteger()
}
