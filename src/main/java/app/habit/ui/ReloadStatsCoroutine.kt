/*
 * Recomputes the fragment's stats first, then refreshes its views to show them.
 */
package app.habit.ui

class ReloadStatsCoroutine(val owner: HabitCalendarFragment) {
    suspend fun reload() {
        owner.computeStats()
        owner.refreshViews()
    }
}
