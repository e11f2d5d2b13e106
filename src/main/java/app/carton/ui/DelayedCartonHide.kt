/*
 * Waits 300 ms, then closes the list fragment's open drawers.
 */
package app.carton.ui

import kotlinx.coroutines.delay

suspend fun DelayedCartonHide(viewModel: DreamListFragment) {
    delay(300L)
    viewModel.drawerLayout.closeDrawers()
}
