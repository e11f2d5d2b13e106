/*
 * Waits 300 ms, then opens the keyboard on the input field if it exists.
 */
package app.money.ui

import kotlinx.coroutines.delay
import nian.so.helper.showKeyboard

suspend fun showKeyboardAfterDelay(owner: ContentEditFragment) {
    delay(300)
    owner.contentInput?.showKeyboard()
}
