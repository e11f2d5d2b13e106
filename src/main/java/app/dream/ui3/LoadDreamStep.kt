/*
 * Opens the habit add-info dialog for a step: it loads the step's dream, picks a color, reads the
 * step's date from its content and passes these to the dialog.
 */
package app.dream.ui3

import app.dream.DreamProgressHelper
import app.habit.ui.HabitReminderUtils
import kotlinx.coroutines.CoroutineScope
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById
import nian.so.view.BaseImplActivity

suspend fun CoroutineScope.loadDreamStep(step: Step) {
    try {
        // The coroutine scope must itself be a BaseImplActivity; otherwise the cast throws and the
        // catch below only prints the stack trace.
        val activity = this as BaseImplActivity
        val store = NianStore.getInstance()
        val dream = store.queryDreamById(step.dreamId)
        if (dream != null) {
            val parsed = dream.sExt2?.let { DreamProgressHelper.parseMenu(it) }
            val colorName = parsed?.color
            // A color named in the dream's parsed sExt2 menu wins; with no sExt2, or no color in
            // it, the theme accent color is used.
            val color = if (colorName != null) colorName.getStrColor() else ThemeStore.getStoreAccentColor()
            val habitStep = DreamProgressHelper.parseStepContent(step.content)
            val date = habitStep.createTime.toLong().timeToLocalDateTime1000().toLocalDate()
            val stepId = step.id
            HabitReminderUtils.showHabitAddInfoDialog(
                activity, date, stepId.toLong(), activity.dialogHost, color = color)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
