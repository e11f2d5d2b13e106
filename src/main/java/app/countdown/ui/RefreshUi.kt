package app.countdown.ui

/**
 * Shows the view model's current filter result in the list.
 */
fun refreshUi(fragment: CountDownListFragment) {
    val list = fragment.viewModel.selection.value ?: return
    (fragment.recyclerView.adapter as CountDownRecyclerViewAdapter).submitList(list)
}
