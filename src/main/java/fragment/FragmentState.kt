package fragment

/** The state that keeps [fragment] active in a store. */
class FragmentState(val fragment: AppFragment)
