package nian.so.helper

/**
 * Interface to notify an item ViewHolder of relevant callbacks from [ItemTouchHelper].
 */
interface ItemTouchHelperViewHolder {
    /**
     * Callback triggered when a [ItemTouchHelper] drag & drop has been started.
     */
    fun onItemSelected()

    /**
     * Callback triggered when a [ItemTouchHelper] drag & drop has finished.
     */
    fun onItemClear()
}
