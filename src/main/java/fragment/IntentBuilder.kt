package fragment

import android.content.Intent

/** Builds the intent that opens a page in a custom tab of the browser [session]. */
class IntentBuilder(val session: Any?) {
    /**
     * Every TabIntent built here shares this one intent.
     */
    val intent = Intent(Intent.ACTION_VIEW)

    fun build(): TabIntent = TabIntent(intent)
}
