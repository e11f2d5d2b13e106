/*
 * Saves the edit screen's data on the IO dispatcher. It inserts a back-filled step when stepId is
 * -1 and a date was given, and otherwise updates the step. It then shows a toast, posts int event
 * 151 so the calendar reloads, and finishes the activity.
 */
package app.mood

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.App
import nian.so.event.NianIntEvent
import org.greenrobot.eventbus.EventBus

suspend fun MoodSaveCoroutine(fragment: MoodEditFragment, selectedIv: String, note: String) {
    // When stepId is -1 but date is null, control falls through to the update branch with stepId
    // -1.
    if (fragment.stepId == -1L && fragment.date != null) {
        withContext(Dispatchers.IO) { InsertMoodStepAtTimeJob(fragment.selectedMood, selectedIv, note, fragment.date!!).insertAtTime() }
        App.instance.showToast("补录成功")
    } else {
        withContext(Dispatchers.IO) { UpdateMoodStepJob(fragment.viewModel, fragment.stepId, fragment.selectedMood, selectedIv, note).update() }
        App.instance.showToast("保存成功")
    }
    EventBus.getDefault().post(NianIntEvent(151))
    fragment.activity?.finish()
}
