/*
 * Loads all page data first, then calls refreshViews to show it.
 */
package app.habit.ui

class ReloadPageCoroutine(private val page: HabitCalendarFragment2) {
    suspend operator fun invoke() {
        page.loadAll()
        page.refreshViews()
    }
}
