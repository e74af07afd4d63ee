package printing

/** Keeps how each print job ended: success and error message. */
class PrintCallback {
    val results = ArrayList<Pair<Boolean, String?>>()

    fun onPrintResult(tracker: PrintJobTracker, success: Boolean, error: String?) {
        // Every call appends, so results keep call order, repeats included.
        results.add(success to error)
    }
}
