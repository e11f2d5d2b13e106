package app.dream.ui3

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.MultiPhotoDeleteEvent
import nian.so.helper.StepTodoWrap
import nian.so.view.DreamStepsOfTodoActivity

class TodoPhotoDeleteTask(
    private val activity: DreamStepsOfTodoActivity,
    private val stepRef: Ref.ObjectRef<StepTodoWrap>,
    private val event: MultiPhotoDeleteEvent
) {
    suspend fun run() {
        // The ref's element is read once, before switching threads.
        val stepWrap = stepRef.element
        val selectedPhoto = event.selectedPhoto
        withContext(Dispatchers.IO) {
            SaveImagesJob(stepWrap, selectedPhoto).run()
        }
        activity.todoAdapter?.notifyDataSetChanged()
    }
}
