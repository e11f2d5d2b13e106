/*
 * Runs store writes for one dream on subscribe, then emits a single true and completes. Menu 1
 * only saves the dream with updateDream. Menu 0 and every other value save it and then call
 * queryAllStepByDreamIdAndDelete with its id.
 */
package app.dream.ui3

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import nian.so.model.Dream
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

class DreamActionCallback(
    private val dream: Dream,
    private val menu: Int
) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(callback: ObservableEmitter<Boolean>) {
        when (menu) {
            0 -> {
                val store = NianStore.getInstance()
                updateDream(store, dream)
                val store2 = NianStore.getInstance()
                // The step call comes after the dream is saved, so if updateDream throws, no step
                // call is made and no true is emitted.
                store2.queryAllStepByDreamIdAndDelete(dream.id)
                // In every branch, onNext(true) then onComplete() run only after the store calls return.
                callback.onNext(true)
                callback.onComplete()
            }

            1 -> {
                val store = NianStore.getInstance()
                updateDream(store, dream)
                callback.onNext(true)
                callback.onComplete()
            }

            else -> {
                val store = NianStore.getInstance()
                updateDream(store, dream)
                val store2 = NianStore.getInstance()
                store2.queryAllStepByDreamIdAndDelete(dream.id)
                callback.onNext(true)
                callback.onComplete()
            }
        }
    }
}
