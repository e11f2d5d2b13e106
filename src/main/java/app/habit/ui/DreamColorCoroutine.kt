/*
 * Opens the habit add-info dialog for a given date and timestamp, tinted with the dream menu's
 * color when the fragment has one and with the stored accent color otherwise. The host activity's
 * text spacing is passed through to the dialog.
 */
package app.habit.ui

import nian.so.habit.HabitAddInfoDialog
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import app.dream.ui3.StepBaseActivity
import org.threeten.bp.LocalDate

class DreamColorCoroutine(
    val fragment: DreamHabitFragment,
    val date: LocalDate,
    val timestamp: Long
) {
    fun run() {
        val colorString = fragment.dreamMenu?.color
        val strColor =
            if (fragment.dreamMenu == null || colorString == null) {
                ThemeStore.storeAccentColor
            } else {
                colorString.getStrColor()
            }
        // requireActivity throws if the fragment is detached, and the cast needs the host to be a
        // StepBaseActivity.
        val baseActivity = fragment.requireActivity() as StepBaseActivity
        HabitAddInfoDialog.instance(
            fragment.requireActivity(),
            date,
            timestamp,
            baseActivity.textSpacing,
            true,
            strColor
        )
    }
}
