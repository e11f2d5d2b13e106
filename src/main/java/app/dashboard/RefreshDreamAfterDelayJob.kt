/*
 * Runs refreshDelayJob on the IO dispatcher, then reloads the view model's current dream rather
 * than the dreamId argument.
 */
package app.dashboard

import kotlinx.coroutines.withContext

suspend fun refreshDreamAfterDelayJob(
    viewModel: IntrospectViewModel,
    dreamId: Long
) {
    withContext(kotlinx.coroutines.Dispatchers.IO) {
        refreshDelayJob(dreamId)
    }
    viewModel.loadDream(viewModel.dream!!.id)
}
