/*
 * Persists the fragment's dream through the store and emits a single true, then completion, for
 * the archive flow to observe.
 */
package nian.so.habit

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import nian.so.model.NianStore
import nian.so.model.updateDream

class DreamLockOnSubscribe(private val fragment: DreamStepsOfHabitFragment) :
    ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        // fragment.dream is read when the stream is subscribed, so its fields must already be set
        // by then.
        NianStore.getInstance().updateDream(fragment.dream)
        emitter.onNext(true)
        emitter.onComplete()
    }
}
