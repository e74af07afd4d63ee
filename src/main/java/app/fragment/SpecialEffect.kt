package app.fragment

import activity.BackEventInfo
import android.view.ViewGroup

/** An effect that runs while a fragment operation is carried out in a container. */
abstract class SpecialEffect {
    /**
     * Does nothing by default; subclasses override only the steps they need.
     */
    open fun onStart(container: ViewGroup) {
    }

    abstract fun onCommit(container: ViewGroup)

    open fun onProgress(backEvent: BackEventInfo, container: ViewGroup) {
    }
}
