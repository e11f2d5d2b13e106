package app.dream.ui3

import app.util2.AppLogHelper
import kotlinx.coroutines.delay
import nian.so.helper.runLayoutAnimation
import nian.so.helper.scrollToIndexHard
import nian.so.view.DreamStepsOfTodoActivity

suspend fun scrollToStepCoroutine(activity: DreamStepsOfTodoActivity) {
    activity.todoAdapter?.notifyDataSetChanged()
    activity.recyclerView.runLayoutAnimation(activity.fallAnimation)
    activity.showDream()

    // A negative searchId means there is no target, so the function ends after the refresh.
    if (activity.searchId < 0) return

    delay(300)

    // Steps with a null id never match; if nothing matches, there is neither a toast nor a scroll.
    val position = activity.todoWraps.indexOfFirst {
        it.step.id != null && it.step.id == activity.searchId
    }

    if (position >= 0) {
        AppLogHelper.showToast(
            0,
            "定位中..."
        )
        activity.recyclerView.scrollToIndexHard(position, 0)
    }
}
