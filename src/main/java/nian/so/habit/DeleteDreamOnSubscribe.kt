/*
 * Saves the fragment's current dream through the store, then passes its id to the store's step
 * query-and-delete call. It emits a single true followed by completion for the subscriber to act
 * on.
 */
package nian.so.habit

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

class DeleteDreamOnSubscribe(private val fragment: DreamStepsOfHabitFragment) :
    ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        NianStore.getInstance().updateDream(fragment.dream)
        // If either store call throws, the true value is never emitted.
        NianStore.getInstance().queryAllStepByDreamIdAndDelete(fragment.dream.id)
        emitter.onNext(true)
        emitter.onComplete()
    }
}
