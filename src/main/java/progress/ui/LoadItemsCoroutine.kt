package progress.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fills the sort page with the shown progress entries in their saved order (sortIndex, which
 * SortDreamsCoroutine writes). The entries are read on IO; the page's list is filled after that,
 * on the caller's context.
 */
class LoadItemsCoroutine(private val fragment: ProgressSortFragment) {

    suspend operator fun invoke() {
        val list = withContext(Dispatchers.IO) {
            ProgressViewModel().getVisibleProgressDreams().sortedBy { it.pDream.dream.sortIndex }
        }
        fragment.items.clear()
        fragment.items.addAll(list)
    }
}
