package app.habit.ui

suspend fun refreshAdapterTask(fragment: HabitCheckinFragment) {
    // The list the adapter reads is rebuilt on the caller's (main) context, then redrawn.
    countDelayTask(fragment)
    fragment.recyclerView.adapter?.notifyDataSetChanged()
}
