/*
 * Fills StepEditFragment's editor from the stored step with id stepId. It sets the content with
 * the cursor at the end and shows the creation time. After 300 ms it opens the keyboard. If no
 * step is found, nothing changes.
 */
package app.dashboard

import android.widget.EditText
import android.widget.TextView
import kotlinx.coroutines.delay
import nian.so.R
import nian.so.helper.dfYYYYMMDDHHMM
import nian.so.helper.showKeyboard
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.queryStepById

suspend fun StepEditFragment.loadStepContentCoroutine(editText: EditText) {
    NianStore.getInstance().queryStepById(stepId)?.let { step ->
        editText.apply {
            setText(step.content)
            setSelection(step.content.length)
        }
        requireView().findViewById<TextView>(R.id.tv_time).let {
            it.text = step.createAt.timeToLocalDateTime1000().format(dfYYYYMMDDHHMM)
        }

        delay(300L)
        editText.showKeyboard()
    }

}
