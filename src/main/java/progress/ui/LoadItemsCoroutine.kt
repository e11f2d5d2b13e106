package progress.ui

/**
 * Fills the sort page with the shown progress entries in their saved order (sortIndex, which
 * SortDreamsCoroutine writes).
 */
class LoadItemsCoroutine(private val fragment: ProgressSortFragment) {

    operator fun invoke() {
        val list = ProgressViewModel().getVisibleProgressDreams().sortedBy { it.pDream.dream.sortIndex }
        fragment.items.clear()
        fragment.items.addAll(list)
    }
}
