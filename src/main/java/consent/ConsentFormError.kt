package consent

/** Why a consent form could not be loaded or shown. */
class ConsentFormError(val errorCode: Int, val message: String)
