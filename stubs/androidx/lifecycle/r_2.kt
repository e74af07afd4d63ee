// Stand-in for androidx's lifecycle event observer.
package androidx.lifecycle

fun interface r_2 {
    fun onStateChanged(source: Any, event: LifecycleRegistry.Event)
}
