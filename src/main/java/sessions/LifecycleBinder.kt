package sessions

/** Binds sessions to the app's lifecycle. */
class LifecycleBinder
