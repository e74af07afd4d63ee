package listeners

/** Tells [listener] of each new list of items. */
class ListNotifier(val listener: ItemsListener)
