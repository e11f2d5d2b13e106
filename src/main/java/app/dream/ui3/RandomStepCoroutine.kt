/*
 * Loads a random step from RandomTodoQuery on the IO dispatcher. When a step exists, it randomly
 * opens either that step's detail dialog or the image dialog, first removing any fragment with the
 * same tag. A null result does nothing.
 */
package app.dream.ui3

import android.os.Bundle
import app.fragment.RandomImageFragment
import app.fragment.StepDetailFragment2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.helper.removeFragmentByTag
import nian.so.model.Step
import nian.so.view.DreamStepsOfTodoActivity

suspend fun RandomStepCoroutine(activity: DreamStepsOfTodoActivity) {
    // The cast throws if the query returns a non-null value that is not a Step.
    val randomStep = withContext(
        Dispatchers.IO
    ) { RandomTodoQuery(activity).load() } as Step?

    if (randomStep != null) {
        // 1 shows a random step, 2 the dialog for creating from an old step
        when (kotlin.random.Random.nextInt(1, 3)) {
            // nextInt(1, 3) excludes the upper bound, so it yields only 1 or 2, each equally
            // likely.
            1 -> {
                activity.removeFragmentByTag("RandomStepDialog")

                val stepId = randomStep.id.toLong()
                val lineSpace = activity.textSpacing.toDouble()
                StepDetailFragment2().also {
                    it.arguments = Bundle().apply {
                        putLong("stepId", stepId)
                        putDouble("lineSpace", lineSpace)
                    }
                    // The dialog is shown only while the activity is alive; otherwise the built
                    // fragment is dropped.
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        it.show(activity.supportFragmentManager, "RandomStepDialog")
                    }
                }
            }

            2 -> {
                activity.removeFragmentByTag("RandomCreateOldSepDialog")
                RandomImageFragment().show(activity.supportFragmentManager, "RandomCreateOldSepDialog")
            }
        }
    }
}
