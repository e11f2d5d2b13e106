/*
 * Waits 800 ms, then shows the keyboard for editText.
 */
package app.step.edit

import kotlinx.coroutines.delay
import nian.so.helper.showKeyboard

suspend fun TextPreviewFragment.delayedKeyboardShow() {
    delay(800)
    editText.showKeyboard()
}
