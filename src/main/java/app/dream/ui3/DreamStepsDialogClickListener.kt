package app.dream.ui3

import android.content.DialogInterface
import kotlinx.coroutines.launch
import nian.so.view.DreamStepsOfTodoActivity

class DreamStepsDialogClickListener(
    private val action: Int,
    private val activity: DreamStepsOfTodoActivity,
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        when (action) {
            0 -> {
                activity.launch { RefreshTodoAfterDeleteTask(activity).run() }
            }
            1 -> {
                // Actions 1 and 2 do nothing when activity.dream is null.
                activity.dream?.let { curDream ->
                    activity.launch { ArchiveDreamTask(curDream).run() }
                }
            }
            2 -> {
                activity.dream?.let { d ->
                    activity.launch { deleteDream(activity, d) }
                }
            }
            3 -> {
                activity.launch { TodoStepsRefresher(activity)() }
            }
            else -> {
                activity.todoAdapter?.notifyDataSetChanged()
            }
        }
    }
}
