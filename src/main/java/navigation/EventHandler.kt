package navigation

import owner.EventOwner

/** Handles back gestures for [host]. */
open class EventHandler(val host: EventOwner)
