/*
 * Waits 500 ms, then moves the editor's cursor to the end of the given text.
 */
package app.dream.ui3

import nian.so.view.NewStepA

class DelayedSelectionCoroutine(
    private val activity: NewStepA,
    private val text: String
) {

    suspend operator fun invoke() {
        kotlinx.coroutines.delay(500)
        activity.contentEditor.setSelection(text.length)
    }
}
