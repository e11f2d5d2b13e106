/*
 * Waits 700 ms, then puts the editor cursor at sharedText's length, so sharedText must be
 * non-null.
 */
package app.dream.ui3

import kotlinx.coroutines.delay
import nian.so.view.NewStepA

class DelayedSelectionTask2(private val activity: NewStepA) {

    suspend fun run() {
        delay(700L) // 延迟一段时间

        activity.contentEditor.setSelection(activity.sharedText!!.length)
    }
}
