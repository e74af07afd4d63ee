package measurement

/** Takes the responses to measurement uploads. */
class UploadController {
    val responses = ArrayList<List<Any?>>()

    fun onResponse(url: String?, bodyLen: Int, ex: Throwable?, digest: ByteArray?, attrs: Map<String, Any>?) {
        // Stored in parameter order: url, bodyLen, ex, digest, attrs.
        responses.add(listOf(url, bodyLen, ex, digest, attrs))
    }
}
