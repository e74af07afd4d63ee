package widget

import android.graphics.Typeface
import android.widget.TextView

/** Applies a font to [view] once it is loaded. */
class FontCallbackTarget(val view: TextView) {
    fun onTypefaceReady(typeface: Typeface) {
        // Replaces the view's current typeface outright; nothing is merged or kept.
        view.typeface = typeface
    }
}
