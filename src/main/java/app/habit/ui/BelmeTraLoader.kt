/*
 * Loads a habit dream's configuration and data into a DreamHabitFragment from a suspend context.
 * It always refreshes globalConfig. When the dream exists, it also refreshes the dream and parses
 * its menu from sExt2, from which it derives selectedDate and summaryScope. If the fragment has
 * already loaded, it stops there. Otherwise it clears the fragment's data, then reloads steps,
 * chart data and the calendar, and awaits the summary load. It awaits the chart load only when the
 * menu asks for numbers to be shown.
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import nian.so.model.NianStore
import nian.so.model.queryDreamById
import nian.so.model.queryGlobalConfig
import org.threeten.bp.LocalDate

class BelmeTraLoader(
    private val fragment: DreamHabitFragment,
    private val dreamId: Long,
) {
    private fun resetDreamMenu(fragment: DreamHabitFragment) {
        fragment.dreamMenu = null
    }

    suspend fun load() {
        // load_data
        fragment.globalConfig = NianStore.getInstance().queryGlobalConfig()

        val dream = NianStore.getInstance().queryDreamById(dreamId)
        // With no dream found, dream, menu, selectedDate and summaryScope keep their previous
        // values.
        if (dream != null) {
            fragment.dream = dream

            try {
                // If parsing fails, the menu is reset to null on the main thread, so the
                // menu-driven reads below fall back to their defaults.
                fragment.dreamMenu = HabitReminderUtils.parseMenu(dream.getSExt2())
            } catch (e1: Exception) {
                e1.printStackTrace()
                withContext(Dispatchers.Main) {
                    resetDreamMenu(fragment)
                }
            }

            if (fragment.dreamMenu?.hasEndTime == true) {
                // Runs only when the menu has hasEndTime set, and endTime must then be text that
                // LocalDate.parse accepts.
                fragment.selectedDate = LocalDate.parse(fragment.dreamMenu?.endTime)
            }

            // With no menu, or no parsed menu, summaryScope becomes 1.
            fragment.summaryScope = fragment.dreamMenu?.summaryScope ?: 1
        }

        if (fragment.hasLoaded) {
            return
        }

        // load_extra
        try {
            DreamHabitFragment.clearData(fragment)
            DreamHabitFragment.loadStepsData(fragment)
            DreamHabitFragment.fillChartData(fragment)
            DreamHabitFragment.refreshCalendar(fragment)
            // The async is awaited at once, so the runs are grouped before the chart load.
            fragment.async { fragment.launchSummaryLoad() }.await()
        } catch (e: Exception) {
            e.printStackTrace()
            // A failure in any of these steps skips the chart load below.
            return
        }

        // A null menu makes both tests false, so the chart load is skipped.
        if (fragment.dreamMenu?.showNumber == 1 || fragment.dreamMenu?.showNumberSummary == 1) {
            // load_summary
            try {
                fragment.async { fragment.launchChartLoad() }.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
