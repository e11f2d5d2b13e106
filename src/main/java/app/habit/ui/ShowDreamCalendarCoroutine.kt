/*
 * Opens the habit add-info dialog for a date and start time, colored by the given color string or,
 * when it is null, by the theme's accent color.
 */
package app.habit.ui

import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.view.BaseDefaultActivity
import org.threeten.bp.LocalDate

class ShowDreamCalendarCoroutine(val colorString: String?, private val fragment:

HabitCalendarFragment, private val date: LocalDate, private val startTime: Long) {
    suspend fun show() {
        val targetColor = colorString?.getStrColor()
                ?: ThemeStore.storeAccentColor
        // The activity must be a BaseDefaultActivity, since it supplies the step spacing passed to
        // the dialog.
        val baseActivity = fragment.requireActivity() as BaseDefaultActivity
        HabitReminderUtils.showHabitAddInfoDialog(
                fragment.requireActivity(), date, startTime, baseActivity.currentStepSpace, true, targetColor
        )
    }
}
