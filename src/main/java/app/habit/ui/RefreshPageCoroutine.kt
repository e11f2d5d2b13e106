/*
 * Reloads the page's data with loadAll, then redraws its views.
 */
package app.habit.ui

class RefreshPageCoroutine(private val page: HabitCalendarFragment2) {
    suspend operator fun invoke() {
        page.loadAll()
        page.refreshViews()
    }
}
