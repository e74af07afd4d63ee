package runtime

/** Uploads the events of a transport target; each upload is kept with its attempt number. */
class Uploader {
    val uploads = ArrayList<Pair<TransportTarget, Int>>()

    fun upload(target: TransportTarget, attempt: Int) {
        // Adds lock on the list itself, so concurrent uploads each land once.
        synchronized(uploads) { uploads.add(target to attempt) }
    }
}
