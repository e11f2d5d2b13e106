/*
 * Waits 300 ms, then raises the keyboard for the input field.
 */
package app.dashboard

import kotlinx.coroutines.delay
import nian.so.helper.showKeyboard

suspend fun IntrospectFragment.showKeyboardCoroutine() {
    delay(300)
    inputEdit.showKeyboard()
}
