/*
 * After a 200 ms pause, an existing reply is loaded on IO and its text, or an empty string, goes
 * into the editor with the cursor at the end. The keyboard is then shown.
 */
package app.reply

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.helper.showKeyboard

internal suspend fun ReplyFragment.showReplyCoroutine() {
    delay(200)
    if (replyId > 0) {
        withContext(Dispatchers.IO) {
            loadStepCoroutine()
        }
        val finalText: String = step?.content ?: ""
        etReply.setText(finalText)
        etReply.setSelection(finalText.length)
    }
    etReply.showKeyboard()
}
