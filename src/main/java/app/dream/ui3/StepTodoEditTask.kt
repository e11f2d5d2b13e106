/*
 * Runs as a suspend call. Only the dream lookup moves to the IO dispatcher, and the rest runs in
 * the caller's context. The dialog opens only when the dream is found.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.habit.HabitAddInfoDialog
import nian.so.habit.getDreamMenu
import nian.so.habit.getHabitContent
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById

/**
 * Editing a habit check-in (type 501) opens the habit info dialog for its day, in the dream's
 * colour. Any failure is only printed, and nothing opens.
 */
class StepTodoEditTask(private val fragment: BaseStepFragment, private val step: Step) {
    suspend fun execute() {
        try {
            // The cast throws unless the host is a StepBaseActivity, and the catch below then
            // swallows the error.
            val activity = fragment.requireActivity() as StepBaseActivity
            val dream = withContext(Dispatchers.IO) { NianStore.getInstance().queryDreamById(step.dreamId) }
            if (dream != null) {
                val menuColor = dream.sExt2.getDreamMenu().color
                // A null or blank menu colour falls back to the stored accent colour; otherwise
                // the colour text is parsed.
                val color: Int = if (menuColor.isNullOrBlank()) ThemeStore.storeAccentColor else menuColor.getStrColor()
                // The dialog's day comes from the habit content's createTime, so content that
                // fails to parse lands in the catch.
                val day = timeToLocalDateTime1000(step.content.getHabitContent().createTime.toLong()).toLocalDate()
                HabitAddInfoDialog.instance(activity, day, step.id, activity.textSpacing, false, color)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
