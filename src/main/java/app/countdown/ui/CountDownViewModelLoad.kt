package app.countdown.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reruns the filter with the last search terms in the view model's scope.
 */
fun CountDownViewModel.load() {
    viewModelScope.launch { ReloadCoroutine(this@load) }
}

/**
 * Filters the countdown steps by these search terms on the IO dispatcher. The terms are copied
 * first, because the filter keeps them in pendingItems, which may be the list passed here.
 */
suspend fun CountDownViewModel.saveSteps(steps: List<String>) {
    val terms = ArrayList(steps)
    withContext(Dispatchers.IO) { FilterStepsCoroutine(this@saveSteps, terms) }
}
