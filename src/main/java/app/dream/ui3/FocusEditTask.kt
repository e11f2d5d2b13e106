/*
 * Waits 900 ms, then places the editor's cursor right after content's last character.
 */
package app.dream.ui3

import kotlinx.coroutines.delay
import nian.so.view.NewStepA

class FocusEditTask(
    private val host: NewStepA,
    private val content: String
) {

    suspend fun run() {
        delay(900)
        host.contentEditor.setSelection(content.length)
    }
}
