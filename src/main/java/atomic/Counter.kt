package atomic

import java.util.concurrent.atomic.AtomicInteger

/** A counter that threads may share. */
class Counter(initial: Int) {
    /**
     * Atomic so concurrent updates are not lost; starts at [initial].
     */
    val value = AtomicInteger(initial)
}
