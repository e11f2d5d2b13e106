package app.countdown.ui

import kotlinx.coroutines.withContext
import nian.so.date.CountDownItemShow

/**
 * Saves the fragment's current steps, then refreshes the UI.
 */
suspend fun refreshCountDowns(fragment: CountDownListFragment, item: CountDownItemShow) {
    withContext(A2.F_2.b) {
        val id = item.id
    }
    fragment.viewModel.saveSteps(fragment.steps)
    refreshUi(fragment)
}
