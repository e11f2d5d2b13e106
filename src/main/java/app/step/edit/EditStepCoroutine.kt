/*
 * Loads the step on the IO dispatcher, then fills the editor with its content and creation time.
 * It shows the keyboard 300 ms later.
 */
package app.step.edit

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import nian.so.R
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.showKeyboard
import nian.so.helper.timeToLocalDateTime1000

suspend fun editStepCoroutine(fragment: StepEditFragment) {
    withContext(Dispatchers.IO) { loadStepCoroutine(fragment) }
    // If no step was found, the editor is left untouched and no keyboard appears.
    fragment.step?.let { step ->
        fragment.editText.setText(step.content ?: "")
        // Puts the cursor after the last character.
        fragment.editText.setSelection(step.content.length)
        fragment.requireView().findViewById<TextView>(R.id.tv_create_at).text =
            timeToLocalDateTime1000(step.createAt).format(dfYYYYMMDDHHMMSS)

        delay(300)
        fragment.editText.showKeyboard()
    }
}
