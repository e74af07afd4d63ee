package consent

import ump.FormHandle

/** Keeps the consent forms handed to the Dart side, by id, and resolves them in incoming arguments. */
class ConsentReaderWriter {
    val forms = HashMap<Int, FormHandle>()

    /**
     * An unknown form reads as null; maps are resolved recursively, and lists pass through as they
     * are.
     */
    fun readValue(value: Any?): Any? = when (value) {
        is FormHandle -> forms[value.hashCode()]
        is Map<*, *> -> value.mapValues { readValue(it.value) }
        else -> value
    }
}
