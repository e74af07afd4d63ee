package runtime

/** The transport runtime of this process. */
class TransportCore {
    val uploader = Uploader()

    companion object {
        // Created when the class loads; every caller shares it and its uploader.
        private val instance = TransportCore()

        @JvmStatic
        fun getInstance(): TransportCore = instance
    }
}
