package app.dashboard

import kotlinx.coroutines.withContext

suspend fun reloadDreamJob(
    onDone: () -> Unit,
    viewModel: BelmeTraViewModel,
    dreamId: Long
) {
    withContext(A2.F_2.b) {
        loadDreamDetailsJob(
            viewModel = viewModel,
            dreamId = dreamId
        )
    }.apply {
        // onDone runs after loading finishes, before busy is cleared.
        onDone()
    }
    viewModel.busy = false
}
