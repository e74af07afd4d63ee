/*
 * Implemented by objects that write their own parameters into a JsonWriter that is already open.
 */
package netlog

import android.util.JsonWriter

interface JsonParams {
    fun writeParams(writer: JsonWriter)
}
