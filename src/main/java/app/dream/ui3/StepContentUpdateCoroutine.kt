/*
 * Shows the habit add-info dialog for a step, dated from the step's content and colored from its
 * dream's menu or the theme accent.
 */
package app.dream.ui3

import app.dream.ui.DreamStepsFragment
import app.habit.ui.HabitReminderUtils
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.helper.timeToLocalDateTime1000
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryDreamById

class StepContentUpdateCoroutine(
    private val fragment: DreamStepsFragment,
    private val step: Step
) {
    operator fun invoke() {
        try {
            // requireActivity throws when the fragment is detached, and the cast throws for any
            // other activity type; the catch below prints either one.
            val activity = fragment.requireActivity() as DreamArchiveBase
            val data = NianStore.getInstance()
            val dream = data.queryDreamById(step.dreamId)
            // A step whose dream is gone shows no dialog.
            if (dream != null) {
                val color = dream.sExt2?.let { HabitReminderUtils.parseMenu(it) }?.color
                // Falls back to the accent color when the dream has no sExt2, its menu has no
                // color, or getStrColor yields null.
                val colorRes = color?.getStrColor() ?: ThemeStore.storeAccentColor
                // Only the date part of the parsed createTime is kept for the dialog.
                val date = HabitReminderUtils.parseStepContent(step.content).createTime
                    .toLong().timeToLocalDateTime1000().toLocalDate()
                HabitReminderUtils.showHabitAddInfoDialog(
                    activity,
                    date,
                    step.id,
                    activity.textSpacing,
                    color = colorRes
                )
            }
        } catch (e: Exception) {
            // Any parse, lookup or dialog failure is printed and swallowed, so the click just does
            // nothing.
            e.printStackTrace()
        }
    }
}
