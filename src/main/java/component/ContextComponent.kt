package component

import android.content.Context

/** A component bound to a [Context]. */
class ContextComponent(val context: Context)
