/*
 * Runs loadDreamDetailsJob on the IO dispatcher, then calls onDone and clears busy; if loading
 * throws, neither of these runs.
 */
package app.dashboard

import kotlinx.coroutines.withContext

suspend fun reloadDreamJob(
    onDone: () -> Unit,
    viewModel: IntrospectViewModel,
    dreamId: Long
) {
    withContext(kotlinx.coroutines.Dispatchers.IO) {
        loadDreamDetailsJob(
            viewModel = viewModel,
            dreamId = dreamId
        )
    }.apply {
        onDone()
    }
    viewModel.busy = false
}
