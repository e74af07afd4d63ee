/*
 * Joins a prefix and the decimal text of an integer; for example, prefix id and value 7 give id7.
 */
package text

object Strings {
    @JvmStatic
    fun concat(value: Int, prefix: String): String = prefix + value
}
