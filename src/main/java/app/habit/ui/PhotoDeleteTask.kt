/*
 * Passes the delete event's selected photos to SaveImagesCoroutine on the IO dispatcher, then
 * redraws the whole check-in list back on the caller's context.
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.MultiPhotoDeleteEvent
import nian.so.habit.HabitInfo

suspend fun photoDeleteTask(
    viewModel: HabitCheckinFragment,
    habitRef: HabitInfo,
    deleteEvent: MultiPhotoDeleteEvent,
) {
    val prefs = deleteEvent.selectedPhoto
    withContext(Dispatchers.IO) {
        SaveImagesCoroutine(habitRef, prefs, null).invoke(this, null)
    }
    viewModel.recyclerView.adapter?.notifyDataSetChanged()
}
