package app.dream.ui3

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.StepTodoWrap
import nian.so.helper.timeToLocalDateOrNow
import nian.so.model.Step
import nian.so.view.DreamStepsOfTodoActivity

class FilterStepsJob(val activity: DreamStepsOfTodoActivity, val steps: List<Step>) {

    suspend fun run() {
        // Clearing first stops wraps from a previous run from mixing with the ones added below.
        activity.todoWraps.clear()

        if (activity.isDivide0) {
            // Flags 0, 1 and 2 pass DreamDialogs codes 2, 3 and 4 as the date mapper for
            // fillTodoWraps.
            activity.fillTodoWraps(ArrayList(steps), DreamDialogs(2)::mapStepDate)
        } else if (activity.isDivide1) {
            activity.fillTodoWraps(ArrayList(steps), DreamDialogs(3)::mapStepDate)
        } else if (activity.isDivide2) {
            activity.fillTodoWraps(ArrayList(steps), DreamDialogs(4)::mapStepDate)
        } else if (activity.isDivide3) {
            if (steps.isNotEmpty()) {
                for (dream in steps) {
                    // Each step is wrapped with its own creation date and false, with no grouping.
                    activity.todoWraps.add(StepTodoWrap(dream, dream.createAt.timeToLocalDateOrNow(), false))
                }
            }
        } else {
            if (activity.dreamMenu.divide == -1) {
                if (steps.isNotEmpty()) {
                    for (dream in steps) {
                        activity.todoWraps.add(StepTodoWrap(dream, dream.createAt.timeToLocalDateOrNow(), false))
                    }
                }
            }
        }


        // Scrolling touches views, so it runs on Dispatchers.Main once the list is built.
        withContext(Dispatchers.Main) {
            scrollToStepCoroutine(activity)
        }
    }
}
