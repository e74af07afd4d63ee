package inject

/** Provides one fixed [value]. */
class InstanceHolder(val value: Any?) : ValueProvider {
    /**
     * Throws NullPointerException when the value is null.
     */
    override fun get(): Any = value!!
}
