/*
 * Moves step loading off the main thread: run switches to the IO dispatcher and calls the loader
 * there.
 */
package app.money.ui

import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StepInfoLaunchCoroutine(
    private val fragment: StepDetailFragment2,
    private val timeView: TextView,
    private val amountView: TextView,
    private val tagsView: TextView,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            // Inside apply, load takes the scope from withContext as its receiver, so it runs on
            // IO and run suspends until it ends.
            StepInfoLoader(fragment, timeView, amountView, tagsView).apply { load() }
        }
    }
}
