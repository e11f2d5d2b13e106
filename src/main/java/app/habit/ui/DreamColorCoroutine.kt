package app.habit.ui

import nian.so.habit.HabitAddInfoDialog
import nian.so.helper.ThemeStore
import nian.so.helper.getStrColor
import nian.so.view.BaseDefaultActivity
import org.threeten.bp.LocalDate

class DreamColorCoroutine(
    val fragment: DreamHabitFragment,
    val date: LocalDate,
    val timestamp: Long
) {
    fun run() {
        // Uses the menu colour when one is set, otherwise the theme accent colour.
        val colorString = fragment.dreamMenu?.color
        val strColor =
            if (fragment.dreamMenu == null || colorString == null) {
                ThemeStore.storeAccentColor
            } else {
                colorString.getStrColor()
            }
        // requireActivity throws if the fragment is detached, and the cast needs the host to be a
        // BaseDefaultActivity.
        val baseActivity = fragment.requireActivity() as BaseDefaultActivity
        HabitAddInfoDialog.instance(
            fragment.requireActivity(),
            date,
            timestamp,
            baseActivity.currentStepSpace,
            true,
            strColor
        )
    }
}
