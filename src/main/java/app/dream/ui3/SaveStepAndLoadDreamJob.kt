/*
 * Runs its store calls on the calling thread; setHintDateJob calls it inside the IO dispatcher.
 */
package app.dream.ui3

import app.core.CommonHelpers
import nian.so.model.NianStore
import nian.so.model.insertStep
import nian.so.model.queryDreamOfHomeFirst
import nian.so.view.NewStepA

internal fun saveStepAndLoadDreamJob(activity: NewStepA) {
    activity.step?.id = null
    activity.stepId = -1L
    activity.stepId = insertStep(NianStore.getInstance(), activity.step)

    // A dreamId of 0 or below falls back to the home's first dream, and if none is found, dreamId
    // ends as -1L.
    val validDreamId = activity.dreamId
    activity.dream = if (validDreamId > 0) CommonHelpers.findDreamById(NianStore.getInstance(), validDreamId)
    else NianStore.getInstance().queryDreamOfHomeFirst()

    activity.dreamId = activity.dream?.id ?: -1L
}
