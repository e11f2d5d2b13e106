/*
 * When the activity's "come4" extra is "notify", waits 500 ms, puts the clipboard text into
 * contentEditor and launches DelayedSelectionCoroutine with it.
 */
package app.dream.ui3

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.helper.getClipContent
import nian.so.view.NewStepA

class ClipboardPasteTask(
    private val activity: NewStepA
) {
    suspend operator fun invoke() {
        val come4 = activity.intent.getStringExtra("come4")
        if (come4 ?: "" != "notify") return

        delay(500)

        // With no clipboard text the activity finishes and nothing else runs.
        val content = activity.getClipContent() ?: run {
            activity.finish()
            return
        }

        activity.contentEditor.setText(content)

        activity.launch { DelayedSelectionCoroutine(activity, content)() }
    }
}
