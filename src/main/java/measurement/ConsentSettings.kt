package measurement

/**
 * For example '1' gives GRANTED and 'x' gives UNINITIALIZED.
 */
object ConsentSettings {
    /** The status written as [c]; an unknown character is UNINITIALIZED. */
    @JvmStatic
    fun statusFromChar(c: Char): ConsentStatus =
        ConsentStatus.values().firstOrNull { it.code == c } ?: ConsentStatus.UNINITIALIZED
}
