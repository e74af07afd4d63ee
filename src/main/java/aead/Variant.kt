package aead

/** How an AEAD key prefixes its ciphertexts. */
enum class Variant {
    TINK,
    CRUNCHY,
    /**
     * NO_PREFIX: the ciphertexts carry no prefix.
     */
    NO_PREFIX
}
