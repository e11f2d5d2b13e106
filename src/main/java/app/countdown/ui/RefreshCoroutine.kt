/*
 * Hands the terms last stored in pendingItems to viewModel.saveSteps, repeating the previous
 * search.
 */
package app.countdown.ui

suspend fun RefreshCoroutine(viewModel: CountDownViewModel) {
    viewModel.saveSteps(viewModel.pendingItems)
}
