package app.fenronor.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FenronorLoadTask(viewModel: FenronorViewModel, text: String) {

    // Runs FenronorPageLoader in the given context; the caller suspends until it returns.
    withContext(Dispatchers.Default) {
        FenronorPageLoader(viewModel, text)
    }
}
