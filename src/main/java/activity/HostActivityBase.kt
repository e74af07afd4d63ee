package activity

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.LifecycleRegistry

/** An activity that reports its lifecycle to the observers of [lifecycleRegistry]. */
open class HostActivityBase : Activity() {
    val lifecycleRegistry = LifecycleRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers get ON_CREATE only after super.onCreate has run.
        lifecycleRegistry.handleLifecycleEvent(LifecycleRegistry.Event.ON_CREATE)
    }

    companion object {
        /** Once [host] is created, ties [dispatcher] to the host's back dispatcher. */
        @JvmStatic
        fun onLifecycleEvent(dispatcher: BackDispatcher, host: HostActivityBase, source: Any, event: LifecycleRegistry.Event) {
            // Other events are ignored, so the dispatcher is set once per creation of the host.
            if (event == LifecycleRegistry.Event.ON_CREATE) {
                // onBackInvokedDispatcher is a platform API from API level 33 on.
                dispatcher.setOnBackInvokedDispatcher(host.onBackInvokedDispatcher)
            }
        }
    }
}
