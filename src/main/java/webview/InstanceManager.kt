package webview

import java.util.WeakHashMap

/** The native instances known to the Dart side, with their ids. */
class InstanceManager {
    /**
     * Weak keys: an entry vanishes once its instance is otherwise unreachable.
     */
    val instances = WeakHashMap<Any, Long>()

    fun containsInstance(instance: Any?): Boolean = instances.containsKey(instance)
}
