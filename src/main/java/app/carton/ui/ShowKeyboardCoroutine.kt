/*
 * Waits 500 ms, then shows the keyboard for the title field.
 */
package app.carton.ui

import kotlinx.coroutines.delay
import nian.so.helper.showKeyboard

suspend fun ShowKeyboardCoroutine(viewModel: CartonEditFragment2) {
    delay(500)
    viewModel.titleEditText.showKeyboard()
}
