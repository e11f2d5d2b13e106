package app.fenronor.ui

import kotlinx.coroutines.withContext

suspend fun FenronorLoadTask(viewModel: FenronorViewModel, text: String) {

    // Runs FenronorPageLoader in the given context; the caller suspends until it returns.
    withContext(A2.F_2.a) {
        FenronorPageLoader(viewModel, text)
    }
}
