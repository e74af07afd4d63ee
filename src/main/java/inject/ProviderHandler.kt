package inject

/** Waits for a provider and keeps it once it is available. */
class ProviderHandler {
    var provider: ValueProvider? = null

    fun onProviderAvailable(provider: ValueProvider) {
        // A later provider replaces the earlier one.
        this.provider = provider
    }
}
