package aead

/** The sizes, in bytes, and the output variant of an AEAD key. */
data class AeadParameters(val keySize: Int, val ivSize: Int, val tagSize: Int, val variant: Variant)
