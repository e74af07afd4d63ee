package loader

import java.util.concurrent.Callable

/** Loads a value from [source]. */
class ValueLoader(private val source: Callable<*>) {
    /**
     * Calls the source on every load; its exceptions propagate.
     */
    fun load(): Any? = source.call()
}
