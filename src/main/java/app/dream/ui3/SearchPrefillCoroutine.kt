/*
 * Fills the search field with the given text and puts the cursor at its end. After 500 ms it calls
 * dispatchScopeChange.
 */
package app.dream.ui3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import nian.so.view.SearchA

class SearchPrefillCoroutine(
    private val activity: SearchA,
    private val text: String
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    activity.searchEdit.setText(text)
    activity.searchEdit.setSelection(text.length)

    // Short pause before dispatching
    delay(500)
    // Because this comes after delay, it is skipped if the coroutine is cancelled during the wait.
    activity.dispatchScopeChange()
  }
}
