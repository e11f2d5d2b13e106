/*
 * Runs MarkStepDoneCoroutine on IO, keeping its step query and save off the caller's thread; that
 * coroutine switches to Main itself for the refresh.
 */
package app.widget

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.WidgetProviderOfTodo

suspend fun MarkStepDoneLauncher(
    dreamId: Long,
    stepId: Long,
    widget: WidgetProviderOfTodo,
    context: Context
) {
    withContext(Dispatchers.IO) {
        MarkStepDoneCoroutine(
            dreamId = dreamId,
            stepId = stepId,
            widget = widget,
            context = context
        )
    }
}
