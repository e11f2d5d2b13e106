/*
 * Waits half a second, then moves the step editor's cursor to the length of the given text.
 */
package app.dream.ui3

import nian.so.view.NewStepA

class DelayedSelectionTask(val stepActivity: NewStepA, val text: String) {
    suspend fun run() {
        kotlinx.coroutines.delay(500L)
        stepActivity.contentEditor.setSelection(text.length)
    }
}
