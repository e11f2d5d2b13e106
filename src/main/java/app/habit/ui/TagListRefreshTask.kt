/*
 * Applies a tag change to a habit's steps through UpdateStepTagsCoroutine on IO, then reloads the
 * steps once that write has finished.
 */
package app.habit.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.TagListEvent
import nian.so.habit.HabitInfo

suspend fun tagListRefreshTask(viewModel: HabitCheckinFragment, habitInfo: HabitInfo, tagEvent: TagListEvent) {
    withContext(Dispatchers.IO) {
        UpdateStepTagsCoroutine(habitInfo, tagEvent, null).invoke(this, null)
    }
    viewModel.reloadSteps()
}
