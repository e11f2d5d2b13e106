package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.view.DreamStepsOfTodoActivity

/** 后台批量创建步骤 */
internal suspend fun updateStepsJob(todoTexts: List<String>, activity: DreamStepsOfTodoActivity) {
    todoTexts.forEach { text ->
        if (!text.isBlank()) {
            // insertPosition is read again for every text, so any change to it between creations
            // moves where later steps go.
            val position = activity.insertPosition
            withContext(Dispatchers.IO) { TodoStepCreator(activity, text, position).create() }
        }
    }

    activity.todoAdapter?.notifyDataSetChanged()
    AppLogHelper.showToast(0, "已更新")
}
