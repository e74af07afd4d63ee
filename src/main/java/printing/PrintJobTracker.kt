package printing

import android.print.PrintJob

/** Follows a print job and tells [callback] how it ended. */
class PrintJobTracker(val callback: PrintCallback, val printJob: PrintJob?)
