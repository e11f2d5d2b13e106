package app.tag

/**
 * An adapter whose rows can be dragged to a new place. A drag callback reports each step of a drag
 * as onItemMove; adapters written against moveItem get the same call.
 */
interface ItemMoveListener {
    fun onItemMove(from: Int, to: Int) {
        moveItem(from, to)
    }

    fun moveItem(from: Int, to: Int) {}
}
