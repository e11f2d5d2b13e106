/*
 * Returns the current local date each time it is invoked, as a () -> LocalDate.
 */
package progress.ui

import org.threeten.bp.LocalDate

object TodayDateProvider: () -> LocalDate {
    override fun invoke() = LocalDate.now()
}
