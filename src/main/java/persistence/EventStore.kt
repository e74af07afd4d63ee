package persistence

/** Stores the events that wait for upload. */
class EventStore
