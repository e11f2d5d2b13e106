/*
 * Handles one callback of the new-step screen, chosen by index. Index 0 shows the keyboard on the
 * content editor, 1 posts a character-count update, 2 refreshes the view, and any other index
 * treats the argument as a camera permission result. Each branch casts the argument, so a value of
 * another type throws ClassCastException.
 */
package app.dream.ui3

import app.util2.AppLogHelper
import nian.so.helper.showKeyboard
import nian.so.view.NewStepA

class NewStepCallback(private val activity: NewStepA, private val index: Int) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (index) {
            0 -> {
                val text = it as String
                activity.contentEditor.showKeyboard()
            }
            1 -> {
                val text = it as CharSequence
                if (activity.showKeyboard) {
                    val run = CharCountUpdater(text, activity)
                    // post queues the update on the hint view's message queue, so it runs later on
                    // the main thread.
                    activity.getHintView().post(run)
                }
            }
            2 -> {
                val text = it as String
                if (!activity.isDestroyed) activity.refreshView()
            }
            else -> {
                val text = it as Boolean
                if (text) {
                    activity.openCamera()
                } else {
                    AppLogHelper.showToast(0, "未授权:相机权限")
                }
            }
        }
    }
}
