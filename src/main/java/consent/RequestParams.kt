package consent

/** The consent request parameters as the Dart side sends them. */
class RequestParams(val tagForUnderAge: Boolean?, val debugParams: DebugParams?)
