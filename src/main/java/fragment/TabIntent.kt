package fragment

import android.content.Context
import android.net.Uri
import android.content.Intent

/** An intent that opens a page in a custom tab. */
class TabIntent(val intent: Intent) {
    fun launchUrl(context: Context?, uri: Uri?) {
        // Sets the uri on the shared intent, so later launches through it see it too.
        intent.data = uri
        context!!.startActivity(intent)
    }
}
