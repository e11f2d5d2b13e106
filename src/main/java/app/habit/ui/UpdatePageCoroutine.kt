/*
 * Refreshes the page by loading all of its data, then updating its views.
 */
package app.habit.ui

class UpdatePageCoroutine(private val page: HabitCalendarFragment2) {
    suspend operator fun invoke() {
        page.loadAll()
        page.refreshViews()
    }
}
