/*
 * Rebuilds the shown countdown list from stored steps and publishes it to
 * viewModel.mutableSelection. It stores the search terms, loads the steps for type 706 and turns
 * each into a CountDownItemShow. It gathers every item's tags into viewModel.names and keeps items
 * that pass both the tag selection and the date-range name. Finally it sorts them with
 * ItemComparator(11) and applies the search terms.
 */
package app.countdown.ui

import app.sort.ItemComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.date.CountDownItemShow
import nian.so.model.NianStore
import nian.so.model.queryStepByType

suspend fun FilterStepsCoroutine(
    viewModel: CountDownViewModel,
    steps: ArrayList<String>
) {

    // pendingItems is replaced, not appended to, so RefreshCoroutine and ReloadCoroutine later
    // pass exactly these terms to saveSteps.
    viewModel.pendingItems.clear()
    viewModel.pendingItems.addAll(steps)

    NianStore.getInstance().queryStepByType(706).let { stepList ->
        val list = ArrayList<CountDownItemShow>()
        // names is emptied and refilled from all items before any filtering, so the tag counts
        // ClickHandler builds include hidden items too.
        viewModel.names.clear()
        stepList.forEach {
            val item = countDownItemShowOf(viewModel.today, it)
            viewModel.names.addAll(item.tags)

            // the tag filter is skipped only when the tag selection is set and empty
            if (viewModel.mutableItems.value?.isEmpty() == true ||
                (item.tags.isNotEmpty() && item.tags.any { viewModel.mutableItems.value?.contains(it) == true })
            ) {
                // Only items passing the tag check get here, and none pass while mutableItems is
                // null. Each range name admits item types: the first admits every item, the next
                // type 1, the next types 2 and 3, and the last type 3. A null or unknown name adds
                // nothing.
                when (viewModel.mutableDateRange.value?.name) {
                    "\u5168\u90e8" -> {
                        //all
                        list.add(item)
                    }
                    "\u5df2\u8fc7\u671f" -> {
                        if (item.type == 1) {
                            list.add(item)
                        }
                    }
                    "\u672a\u8fc7\u671f" -> {
                        if (item.type == 2 || item.type == 3) {
                            list.add(item)
                        }
                    }
                    "\u4e34\u8fd1\u671f" -> {
                        if (item.type == 3) {
                            list.add(item)
                        }
                    }
                }
            }
        }

        // Sorting runs only when there are two or more items.
        if (list.isNotEmpty() && list.size > 1) {
            list.sortWith(ItemComparator(11))
        }

        // Terms are substring matches on title or description, and any one match keeps an item.
        // With no terms, the whole list is shown.
        if (steps.isNotEmpty()) {
            // String.contains is case-sensitive here: a term "Exam" matches a title "Exam week"
            // but not "exam week".
            val filterList = arrayListOf<CountDownItemShow>()
            list.forEach { item ->
                if (steps.any { query -> item.desc.contains(query) || item.title.contains(query) }) {
                    filterList.add(item)
                }
            }
            // Only the assignment to mutableSelection switches to Dispatchers.Main; loading and
            // filtering stay on the caller's dispatcher.
            withContext(Dispatchers.Main) {
                viewModel.mutableSelection.value = filterList
            }
        } else {
            withContext(Dispatchers.Main) {
                viewModel.mutableSelection.value = list
            }
        }
    }
}
