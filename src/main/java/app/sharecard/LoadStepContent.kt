/*
 * Loads the step and its images off the main thread, then shows the step text or hides the text
 * view when empty.
 */
package app.sharecard

import nian.so.helper.gone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareCardFragment.loadStepContent() {
    withContext(Dispatchers.IO) {
        loadStepImages()
    }

    step?.let { step ->
        if (!step.content.isNullOrEmpty()) {
            contentText?.text = step.content
        } else {
            contentText?.gone()
        }
    }
}
