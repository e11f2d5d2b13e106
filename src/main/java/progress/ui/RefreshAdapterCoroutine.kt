/*
 * Reloads the sort fragment's items, then redraws its whole list. A list without an adapter is
 * left alone.
 */
package progress.ui

class RefreshAdapterCoroutine(
    private val fragment: ProgressSortFragment,
) {

    suspend operator fun invoke(): Any {
        LoadItemsCoroutine(fragment).invoke()
        val recyclerView = fragment.recyclerView
        val adapter = recyclerView.adapter
        adapter?.notifyDataSetChanged()
        return Unit
    }
}
