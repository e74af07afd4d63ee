package sync

/** Guards the work that must not run at the same time. */
class SyncGuard
