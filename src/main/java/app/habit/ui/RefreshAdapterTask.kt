package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshAdapterTask(fragment: HabitCheckinFragment) {
    withContext(Dispatchers.IO) {
        countDelayTask(fragment)
    }
    // Runs back on the caller's context after the IO load has returned.
    fragment.recyclerView.adapter?.notifyDataSetChanged()
}
