package progress.ui

import nian.so.progress.ProgressShow

/**
 * The shown progress entries of the list, keeping only those that share at least one tag with
 * SelectedTags when any is selected.
 */
fun filterProgressList(fragment: ProgressListFragment2): ArrayList<ProgressShow> =
    filterBySelectedTags(fragment.viewModel.getVisibleProgressDreams())

/** The hidden (archived) progress entries, filtered the same way. */
fun filterProgressList(fragment: ProgressListFragment): ArrayList<ProgressShow> =
    filterBySelectedTags(fragment.viewModel.getHiddenProgressDreams())

private fun filterBySelectedTags(list: ArrayList<ProgressShow>): ArrayList<ProgressShow> {
    val selected = SelectedTags.tags.toList()
    if (selected.isEmpty()) {
        return list
    }
    return list.filter { show -> show.pDream.menu.tags.any { selected.contains(it) } }.toCollection(ArrayList())
}
