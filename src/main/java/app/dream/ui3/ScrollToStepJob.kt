package app.dream.ui3

import android.os.Bundle
import nian.so.todolist.TodoListEditFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.scrollToIndexHard
import nian.so.view.DreamStepsOfTodoActivity

class ScrollToStepJob(
    private val activity: DreamStepsOfTodoActivity,
    private val position: Int,
    private val callback: ((Long) -> Unit)?,
) {
    suspend fun run() {
        val id = withContext(Dispatchers.IO) { InsertStepJob(position, activity).run() }
        // Runs after withContext returns, back on the caller's dispatcher, which has to be the
        // main thread because it touches views.
        activity.todoAdapter?.notifyDataSetChanged()
        activity.recyclerView.scrollToIndexHard(position, 0)
        if (callback == null) {
            val textSize = activity.textSize
            val textSpacing = activity.textSpacing
            val dialog = TodoListEditFragment()
            // The arguments carry the new step id and the activity's current text size and
            // spacing.
            dialog.setArguments(Bundle().apply {
                putLong("stepId", id)
                putInt("stepTextSize", textSize)
                putDouble("stepSpace", textSpacing)
            })
            dialog.show(activity.supportFragmentManager, "TodoListEditFragment")
        } else {
            callback.invoke(id)
        }
    }
}
