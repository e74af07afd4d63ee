/*
 * Implemented by anything that can write itself into a given Android JsonWriter.
 */
package logging

import android.util.JsonWriter

interface JsonWritable {
    fun writeTo(jsonWriter: JsonWriter)
}
