package consent

/** The debug geography and the hashed test device ids of a consent request. */
class DebugParams(val geography: Int?, val testIds: List<String>?)
