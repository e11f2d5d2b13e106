/*
 * Points the editor at the step named by an action, reloads it on the IO dispatcher, and clears
 * the text with a hint for new input while showing the step's creation time.
 */
package app.step.edit

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.event.TodoItemEditAction
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.timeToLocalDateTime1000

suspend fun reEditCoroutine(fragment: StepEditFragment, action: TodoItemEditAction) {
    // Must be set before loading, because loadStepCoroutine reads fragment.stepId.
    fragment.stepId = action.stepId
    withContext(Dispatchers.IO) { loadStepCoroutine(fragment) }
    fragment.step?.let { step ->
        fragment.editText.setText("")
        fragment.editText.hint = "再次输入新内容"
        fragment.editText.setSelection(0)
        fragment.requireView().findViewById<TextView>(R.id.tv_create_at).text =
            timeToLocalDateTime1000(step.createAt).format(dfYYYYMMDDHHMMSS)
    }
}
