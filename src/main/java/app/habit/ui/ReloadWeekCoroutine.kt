/*
 * Recomputes the fragment's stats first, then refreshes its views to show them.
 */
package app.habit.ui

class ReloadWeekCoroutine(val owner: HabitCalendarFragment) {
    suspend fun reload() {
        owner.computeStats()
        owner.refreshViews()
    }
}
