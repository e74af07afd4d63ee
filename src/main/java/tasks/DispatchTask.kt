package tasks

import com.google.android.gms.common.api.internal.g0_2

/** Dispatches one named event with its parameters to the ad listener [target]. */
class DispatchTask(
    val kind: Int,
    val target: Any?,
    val name: String,
    val params: Map<String, String>,
    val flag: Boolean
) : Runnable {
    /**
     * Throws when target is null or not of the cast type.
     */
    override fun run() {
        (target as g0_2).dispatchEvent(name, params)
    }
}
