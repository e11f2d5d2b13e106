/*
 * Acts as an RxJava observable source that saves the fragment's dream, deletes every step stored
 * under its id, then emits true once and completes.
 */
package nian.so.money

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

private class DeleteDreamSubscriber(private val fragment: DreamStepsOfMoneyFragment) :
    ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        NianStore.getInstance().updateDream(fragment.dream)
        // The non-null assertion throws if the dream is null, but only after updateDream has
        // already run with it.
        NianStore.getInstance().queryAllStepByDreamIdAndDelete(
            fragment.dream!!.id
        )
        emitter.onNext(true)
        emitter.onComplete()
    }
}
