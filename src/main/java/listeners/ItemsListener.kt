package listeners

/** Keeps the latest items it was told of. */
class ItemsListener {
    var items: List<*>? = null
        private set

    fun onItems(items: ArrayList<*>) {
        // Keeps the list itself, not a copy, so later changes to it show here.
        this.items = items
    }
}
