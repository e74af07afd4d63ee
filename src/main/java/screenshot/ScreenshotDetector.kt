package screenshot

import android.app.Activity
import android.view.View

/** Watches [activity] for screenshots and screen recording, and keeps the last state it reported. */
class ScreenshotDetector(val activity: Activity?) {
    var isScreenRecording = false
    var lastState: String? = null
    /**
     * Set when a report differs from lastState; nothing here clears it again.
     */
    var hasStateChanged = false
    var previewView: View? = null

    companion object {
        /** The preview [view] of [detector] is ready. */
        @JvmStatic
        fun onViewReady(view: View, detector: ScreenshotDetector) {
            // Replaces any earlier preview view; only the reference changes.
            detector.previewView = view
        }
    }
}
