/*
 * Moves every step of the activity's dream to the target dreamId in one batch update, then emits
 * the moved count and completes.
 */
package app.dream.ui3

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import nian.so.model.NianStore
import nian.so.model.Step
import nian.so.model.queryAllStepByDreamId
import nian.so.model.updateAllStep
import nian.so.view.DreamMergeActivity

class StepDreamIdUpdater(
    private val activity: DreamMergeActivity,
    private val dreamId: Long
) : ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {
        // Steps are read by the activity's dreamId, which is the source; the constructor's dreamId
        // is where they are moved.
        val steps = NianStore.getInstance().queryAllStepByDreamId(activity.dreamId)
        val list = ArrayList<Step>()
        steps.forEach {
            it.dreamId = dreamId
            list.add(it)
        }
        NianStore.getInstance().updateAllStep(list)

        // The emitted value is how many steps were moved, 0 when the source dream is empty.
        emitter.onNext(steps.size)
        emitter.onComplete()
    }
}
