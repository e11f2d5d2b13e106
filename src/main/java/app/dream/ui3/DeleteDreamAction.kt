/*
 * Hides the dream and deletes its steps on the IO dispatcher first; only after that finishes, back
 * on the caller's context, it toasts success, posts HideDreamEvent(0) and presses back on the
 * activity.
 */
package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.event.HideDreamEvent
import nian.so.model.Dream
import nian.so.view.DreamStepsOfTodoActivity
import org.greenrobot.eventbus.EventBus
import app.util2.AppLogHelper

internal suspend fun deleteDream(activity: DreamStepsOfTodoActivity, dream: Dream) {
    withContext(Dispatchers.IO) {
        hideDream(dream)
    }
    AppLogHelper.showToast(0, "记本删除成功")
    EventBus.getDefault().post(HideDreamEvent(0))
    activity.onBackPressed()
}
