/*
 * Reloads a StepListFragment from the dream and tag selections held in SearchHelper, collecting
 * selected dream ids and tag names. With a blank key and no dreams selected, it stops the refresh
 * spinner, redraws and shows a toast. Otherwise it filters on the IO dispatcher, using
 * filterStepsByTags for a blank key or FilterStepsByTagCoroutine for a keyword. It then calls
 * onDataLoaded back on the caller's context.
 */
package app.dream.ui3

import app.tag.SearchHelper
import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

suspend fun StepListFragment.reloadSelectedJob(key: String, isClear: Boolean, filters: HashSet<LocalDate>, sortMode: Int) {
    val selectedDreamIds = SearchHelper.dreamSelects.filter {
        it.selected
    }.map {
        it.dream.id
    }.toMutableList()

    val selectedTags = SearchHelper.tagSelects.filter {
        it.selected
    }.map {
        it.name
    }.toMutableList()

    when {
        key.isBlank() -> {
            // A blank key with tags selected but no dreams still takes the empty branch.
            if (selectedDreamIds.size > 0) {
                withContext(Dispatchers.IO) {
                    filterStepsByTags(ArrayList<Number>(selectedDreamIds), isClear, ArrayList(selectedTags), filters, sortMode)
                }
                StepListFragment.onDataLoaded(this@reloadSelectedJob)
            } else {
                swipeRefreshLayout?.isRefreshing = false
                adapter?.notifyDataSetChanged()
                AppLogHelper.showToast(0, "nothing!")
            }
        }
        else -> {
            withContext(Dispatchers.IO) {
                FilterStepsByTagCoroutine(key, ArrayList(selectedDreamIds), isClear, this@reloadSelectedJob, ArrayList(selectedTags), sortMode, filters, null).invokeSuspend(Unit)
            }

            StepListFragment.onDataLoaded(this@reloadSelectedJob)
        }
    }
}
