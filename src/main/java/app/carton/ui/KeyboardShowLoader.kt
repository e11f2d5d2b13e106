/*
 * After a 300 ms delay, opens the keyboard on the name field; in edit mode it also starts a
 * separate coroutine that loads the stored name.
 */
package app.carton.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nian.so.helper.showKeyboard

class KeyboardShowLoader(val fragment: CartonEditFragment) {

    suspend operator fun invoke() {
        delay(300)
        fragment.nameEdit?.showKeyboard()
        if (fragment.getCartonId() > 0) {
            fragment.launch { CartonNameLoader(fragment).invoke() }
        }
    }
}
