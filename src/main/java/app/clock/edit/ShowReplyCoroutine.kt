/*
 * Waits briefly, loads the step on IO, then fills the reply field with its info, puts the cursor
 * at the end and opens the keyboard.
 */
package app.clock.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.helper.showKeyboard

/**
 * 显示备注（协程版本）
 */
suspend fun showReplyCoroutine(fragment: StepEditFragment) {
    delay(200)

    withContext(Dispatchers.IO) {
        loadStepCoroutine(fragment)
    }

    // With no clock content, the field is empty.
    val content = fragment.clockContent?.info ?: ""
    fragment.etReply.apply {
        setText(content)
        setSelection(content.length)
        this.showKeyboard()
    }

    // The text count is computed from the loaded text.
    StepEditFragment.updateTextCount(fragment, content)
}
