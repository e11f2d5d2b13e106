/*
 * Waits 200 ms, applies the params to the tags container and clears the editor's dirty flag. It
 * stores the keyboard height only while the editor still reports 0.
 */
package app.dream.ui3

import android.view.ViewGroup
import kotlinx.coroutines.delay
import nian.so.view.NewStepA

suspend fun KeyboardHeightCoroutine(activity: NewStepA, params: ViewGroup.LayoutParams, keyboardHeight: Int) {
    delay(200L)
    activity.tagsContainer.setLayoutParams(params)
    activity.contentEditor.dirty = false

    if (activity.contentEditor.getKeyboardHeight() == 0.0f) {
        activity.contentEditor.keyboardHeight = keyboardHeight.toFloat()
    }
}
