/*
 * Handles one button of the step-editing dialog, choosing the behaviour from an action code fixed
 * at construction. It reads the fragment's text field, number field, stepId and dreamId argument,
 * and its dreamMenu. ProgressStepFragment creates one instance per button.
 */
package progress.ui

import android.view.View
import android.widget.EditText
import nian.so.R
import nian.so.event.ProgressInfoEvent
import nian.so.helper.copyTextToClipboard
import app.util2.AppLogHelper

// action 0 closes the dialog, 1 and 2 post a ProgressInfoEvent (122 without the text, 123 with it) and close,
// any other value copies the entered text
class ActionClickListener(
    val f: ProgressStepFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            2 -> {
                // A numeric-style menu blocks the save and keeps the dialog open when the number
                // is zero, negative or not a number, since inputNumber returns 0 for all of these.
                // When dreamMenu is null the check is skipped.
                if (f.dreamMenu?.showStyle == true && f.inputNumber <= 0) {
                    AppLogHelper.showToast(
                        0,
                        "需输入正确的数字"
                    )
                    return
                }
                // The event goes to subscribers on the default EventBus before the dialog closes.
                // dreamId is -1 when the fragment has no arguments.
                org.greenrobot.eventbus.EventBus.getDefault().post(
                    ProgressInfoEvent(
                        123,
                        f.stepId,
                        f.arguments?.getLong("dreamId") ?: -1,
                        f.requireView().findViewById<EditText>(R.id.input).text.toString(),
                        f.inputNumber
                    )
                )
                f.dismiss()
            }

            1 -> {
                // Only the number is passed here, since the text slot is sent empty.
                org.greenrobot.eventbus.EventBus.getDefault().post(
                    ProgressInfoEvent(
                        122,
                        f.stepId,
                        f.arguments?.getLong("dreamId") ?: -1,
                        "",
                        f.inputNumber
                    )
                )
                f.dismiss()
            }

            0 -> {
                f.dismiss()
            }

            else -> {
                // requireView throws if the dialog's view no longer exists. The copy is skipped
                // when the fragment has no activity.
                val editText = f.requireView().findViewById<EditText>(R.id.input)
                f.activity?.let {
                    it.copyTextToClipboard(
                        msg = editText.text.toString()
                    )
                }
            }
        }
    }
}
