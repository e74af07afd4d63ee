package crashfiles

import java.io.File
import report.ExitInfo

/** The files of one native crash session. */
interface SessionFileProvider {
    fun getMetadataFile(): File

    fun getBinaryImagesFile(): File

    fun getSessionFile(): File

    /**
     * May be null.
     */
    fun getNativeSettings(): ExitInfo?

    fun getRecordFile(): File

    fun getMinidumpFile(): File

    fun getAppFile(): File
}
