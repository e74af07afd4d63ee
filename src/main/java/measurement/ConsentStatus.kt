package measurement

/** A consent status, written as one character. */
enum class ConsentStatus(val code: Char) {
    /**
     * Codes must stay distinct, since statusFromChar takes the first match.
     */
    UNINITIALIZED('-'),
    POLICY('+'),
    DENIED('0'),
    GRANTED('1')
}
