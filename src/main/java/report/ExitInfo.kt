package report

/** Why the process of a crash session exited, as the session recorded it. */
class ExitInfo
