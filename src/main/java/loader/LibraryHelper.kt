package loader

/** Loads or installs native libraries, as its [kind] says. */
class LibraryHelper(val kind: Int)
