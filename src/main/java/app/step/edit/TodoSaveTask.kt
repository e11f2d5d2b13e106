package app.step.edit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.TodoItemEditAction
import app.util2.AppLogHelper

object TodoSaveTask {
    suspend fun save(fragment: TodoSortFragment) {
        withContext(Dispatchers.IO) {
            StepIndexSaver.save(fragment)
        }
        // Runs only after every index write on IO has finished.
        AppLogHelper.showToast(0, "保存成功")
        org.greenrobot.eventbus.EventBus.getDefault().post(TodoItemEditAction(4, -1L))
        // activity may be null if the fragment is detached.
        fragment.activity?.finish()
    }
}
