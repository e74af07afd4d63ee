package crashcore

import crash.CrashCore

/** Writes breadcrumbs into the log that [controller] keeps. */
class BreadcrumbHandler(val controller: CrashCore)
