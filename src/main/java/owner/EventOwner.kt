package owner

/** Owns back events; its [manager] handles them. */
class EventOwner(val manager: Any?)
