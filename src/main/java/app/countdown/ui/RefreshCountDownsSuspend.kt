/*
 * Saves the fragment's steps through its view model and then refreshes its screen for the given
 * countdown item.
 */
package app.countdown.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.date.CountDownItemShow

suspend fun refreshCountDowns(fragment: CountDownListFragment, item: CountDownItemShow) {
    withContext(Dispatchers.IO) {
        val id = item.id
    }
    fragment.viewModel.saveSteps(fragment.steps)
    refreshUi(fragment)
}
