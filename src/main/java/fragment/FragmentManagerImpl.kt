package fragment

import android.util.Log
import app.plugin.PluginHandler
import java.util.ArrayDeque

/**
 * Keeps the fragments of one host: their store, the launches that wait for an activity result,
 * and the actions queued to run on them.
 */
class FragmentManagerImpl {
    /**
     * The store's fourth slot holds the view model of the retained fragments.
     */
    val fragmentStore = PluginHandler(2).also { it.fourth = FragmentViewModel() }
    val launchedFragments = ArrayDeque<PendingLaunch>()
    val pendingActions = ArrayList<Runnable>()
    var backStackPrepared = false

    fun enqueueAction(action: Runnable, allowStateLoss: Boolean) {
        // Guarded by pendingActions, so any thread may queue.
        synchronized(pendingActions) { pendingActions.add(action) }
    }

    /** Runs the queued actions in order, including those that they queue. */
    fun runPendingActions() {
        while (true) {
            val actions = synchronized(pendingActions) {
                // Returns only once a pass finds the queue empty.
                if (pendingActions.isEmpty()) return
                // Copied and cleared under the lock, so the actions run outside it and may queue
                // more.
                ArrayList(pendingActions).also { pendingActions.clear() }
            }
            actions.forEach { it.run() }
        }
    }

    companion object {
        @JvmStatic
        fun isLoggingEnabled(level: Int): Boolean = Log.isLoggable("FragmentManager", level)
    }
}
