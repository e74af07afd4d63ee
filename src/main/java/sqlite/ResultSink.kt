/*
 * Receives either a result value or an error, whose details come before its message.
 */
package sqlite

interface ResultSink {
    fun success(c: Any?)

    fun error(details: Any?, message: String?)
}
