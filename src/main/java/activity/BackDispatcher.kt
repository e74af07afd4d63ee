package activity

import android.window.OnBackInvokedDispatcher

/** Dispatches back presses; it is tied to the system dispatcher of the activity it serves. */
class BackDispatcher {
    /**
     * Stays null until setOnBackInvokedDispatcher is called; a later call replaces it.
     */
    var invoker: OnBackInvokedDispatcher? = null
        private set

    fun setOnBackInvokedDispatcher(invoker: OnBackInvokedDispatcher) {
        this.invoker = invoker
    }
}
