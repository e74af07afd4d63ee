package fragment

import android.content.Intent

/** A fragment known by its [who] key, with a manager for its own child fragments. */
open class AppFragment(val who: String) {
    var added = false
    var retainInstance = false
    /**
     * Each fragment owns its own manager for its child fragments.
     */
    val childManager = FragmentManagerImpl()

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Shows only the who key.
     */
    override fun toString(): String = "AppFragment{$who}"
}
