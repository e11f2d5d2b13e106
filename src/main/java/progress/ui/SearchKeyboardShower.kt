/*
 * Waits 600 ms, then shows the keyboard for DateListFragment's search input.
 */
package progress.ui

import kotlinx.coroutines.delay
import nian.so.helper.showKeyboard

class SearchKeyboardShower(
    private val f: DateListFragment
) {
    suspend operator fun invoke() {
        delay(600)
        f.searchInput.showKeyboard()
    }
}
