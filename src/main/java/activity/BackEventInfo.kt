package activity

/** A step of a back gesture: how far it has gone, from 0 to 1. */
class BackEventInfo(val progress: Float)
