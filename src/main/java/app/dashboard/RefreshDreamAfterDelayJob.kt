package app.dashboard

import kotlinx.coroutines.withContext

suspend fun refreshDreamAfterDelayJob(
    viewModel: BelmeTraViewModel,
    dreamId: Long
) {
    withContext(A2.F_2.b) {
        refreshDelayJob(dreamId)
    }
    // The dream reloads only after refreshDelayJob has returned.
    viewModel.loadDream(viewModel.dream!!.id)
}
