package common

/**
 * Null passes through; with maxLength 3, "abcdef" becomes "abc".
 */
object StringLimits {
    /** [value] cut to at most [maxLength] characters. */
    @JvmStatic
    fun limitLength(maxLength: Int, value: String?): String? =
        if (value != null && value.length > maxLength) value.substring(0, maxLength) else value
}
