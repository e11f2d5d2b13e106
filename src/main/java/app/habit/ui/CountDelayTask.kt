/*
 * Waits 200 ms, then returns the count from loadSteps on the caller's context.
 */
package app.habit.ui

import kotlinx.coroutines.delay

suspend fun countDelayTask(viewModel: HabitCheckinFragment): Int {
    delay(200)
    return viewModel.loadSteps()
}
