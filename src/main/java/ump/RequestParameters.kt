package ump

import builder.ParamsBuilder

/** The parameters of a consent information update. */
class RequestParameters(builder: ParamsBuilder) {
    /**
     * Read once at construction; reassigning builder fields later does not change these.
     */
    val tagForUnderAge = builder.tagForUnderAge
    val debugSettings = builder.debugSettings
}
