package fragment

/** Keeps the fragments that are retained across configuration changes. */
class FragmentViewModel {
    /**
     * Keeps insertion order and holds each fragment only once.
     */
    val retained = LinkedHashSet<AppFragment>()

    fun removeRetained(fragment: AppFragment) {
        retained.remove(fragment)
    }
}
