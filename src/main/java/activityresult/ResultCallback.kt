/*
 * A single-method callback that receives an activity's result, which may be null.
 */
package activityresult

fun interface ResultCallback {
    fun onActivityResult(result: Any?)
}
