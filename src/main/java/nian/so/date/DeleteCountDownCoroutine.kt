package nian.so.date

import app.countdown.ui.CountDownListFragment
import app.countdown.ui.load
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.deleteStep

/**
 * Deletes the step behind a countdown entry, then reloads the list of the page.
 */
suspend fun DeleteCountDownCoroutine(fragment: CountDownListFragment, item: CountDownItemShow) {
    withContext(Dispatchers.IO) {
        NianStore.getInstance().deleteStep(item.id)
    }
    fragment.viewModel.load()
}
