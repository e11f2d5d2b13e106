package app.habit.ui

import app.clock.edit.DayCountAdapter
import nian.so.habit.HabitAddInfoDialog
import nian.so.habit.DreamMenu
import nian.so.helper.getStrColor
import nian.so.view.BaseDefaultActivity
import org.threeten.bp.LocalDateTime

class ShowStepDateDialogCoroutine(
    private val fragment: HabitCheckinFragment,
    private val adapter: DayCountAdapter,
    private val time: LocalDateTime,
    private val stepId: Long
) {
    suspend operator fun invoke() {
        try {
            // Any failure is printed and swallowed, so the dialog just does not appear. This
            // includes a detached fragment, a non-BaseDefaultActivity host or a non-DreamMenu adapter
            // item.
            val activity = fragment.requireActivity() as BaseDefaultActivity
            val strColor = (adapter.dateSelector as DreamMenu).color.getStrColor()
            val date = time.toLocalDate()
            // The dialog lists the day's check-ins when the page is limited to one date.
            HabitAddInfoDialog.instance(
                activity, date, stepId, activity.currentStepSpace,
                fragment.selectedDate != null, strColor
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
