package logging

import android.util.JsonWriter

object JsonHelper {
    /** Writes each entry of [map] as a name and its value. */
    @JvmStatic
    fun writeMap(writer: JsonWriter, map: Map<*, *>?) {
        // A null map writes nothing; the caller opens and closes the enclosing object.
        map?.forEach { (key, value) ->
            writer.name(key.toString())
            // Booleans and numbers keep their JSON type; anything else is written as its string.
            when (value) {
                null -> writer.nullValue()
                is Boolean -> writer.value(value)
                is Number -> writer.value(value)
                else -> writer.value(value.toString())
            }
        }
    }
}
