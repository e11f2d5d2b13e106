/*
 * Waits 160 ms, then opens the habit BelmeTra screen for dreamId, but only if the page still has
 * an activity.
 */
package app.habit.ui

import nian.so.helper.toBelmeTraOfHabit

class OpenBelmeTraCoroutine2(private val page: HabitCalendarFragment2, private val dreamId: Long) {
    suspend operator fun invoke() {
        kotlinx.coroutines.delay(160)
        page.getActivity()?.toBelmeTraOfHabit(dreamId)
    }
}
