package storage

/** The preferences file [name] of a secure storage. */
class StorageConfig(val name: String)
