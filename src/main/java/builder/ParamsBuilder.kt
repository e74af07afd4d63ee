package builder

/** Collects the consent request parameters. */
class ParamsBuilder {
    /**
     * False unless set; the debug settings stay null unless given.
     */
    var tagForUnderAge = false
    var debugSettings: Any? = null
}
