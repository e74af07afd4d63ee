/*
 * Records an upload response: its URL, body length, error, digest and attributes.
 */
package measurement

interface ResponseCallback {
    fun recordResponse(url: String?, bodyLen: Int, ex: Throwable?, digest: ByteArray?, attrs: Map<String, Any>?)
}
