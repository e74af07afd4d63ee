package netlog

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Hashing {
    /** The hex digest of [text] by [algorithm], or null when the algorithm is not available. */
    @JvmStatic
    fun hash(text: String, algorithm: String): String? = try {
        // Hashes the UTF-8 bytes; each digest byte gives two lowercase hex digits, so 16 bytes
        // give 32.
        MessageDigest.getInstance(algorithm).digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    } catch (e: NoSuchAlgorithmException) {
        null
    }
}
