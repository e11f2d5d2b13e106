/*
 * Opens the keyboard on the title field 300 ms later, or skips it when the field is null.
 */
package app.dream.ui3

import kotlinx.coroutines.delay
import nian.so.helper.showKeyboard

class ShowKeyboardDelayed(private val host: AddDreamTitleFragment) {
    suspend fun run() {
        delay(300L)
        host.titleInput?.showKeyboard()
    }
}
