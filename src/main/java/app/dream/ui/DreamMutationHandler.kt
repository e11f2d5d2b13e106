/*
 * Plays two roles for the owner, chosen by the construction-time kind. As an ObservableOnSubscribe
 * it saves the owner's dream on the subscribing thread, emitting true and then completing. For any
 * kind other than 0 it also runs the step-delete query for that dream. As a Consumer it reacts to
 * a list: when the list holds more than one element it opens the background image or posts a
 * RandomDialogEvent; otherwise it toggles the header views or opens a new step. The kind numbers
 * mean different things in the two roles.
 */
package app.dream.ui

import belmetra.BelmeTraFragment4
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import nian.so.event.RandomDialogEvent
import nian.so.helper.toImageSingle
import nian.so.helper.toNewStep
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

class DreamMutationHandler(private val owner: BelmeTraFragment4, private val kind: Int) : ObservableOnSubscribe<Boolean>, Consumer<Any> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        when (kind) {
            // Kind 0 only writes the dream; the emitted true is what DreamDialogClickListener
            // hands on to ArchiveDreamHandler.
            0 -> owner.apply {
                NianStore.getInstance().updateDream(dream)
                emitter.onNext(true)
                emitter.onComplete()
            }
            else -> owner.apply {
                NianStore.getInstance().updateDream(dream)
                // Runs after updateDream, so the dream row is written before its steps are
                // touched; dream!! throws if the owner has no dream.
                NianStore.getInstance().queryAllStepByDreamIdAndDelete(dream!!.id)
                emitter.onNext(true)
                emitter.onComplete()
            }
        }
    }

    override fun accept(it: Any) {
        // The cast throws ClassCastException when the emitted value is not a List.
        val list = it as List<*>
        when (kind) {
            1 -> owner.apply {
                if (list.size > 1) {
                    requireActivity().toImageSingle(dream?.background)
                } else {
                    // toggle the header views
                    if (isImmersive) {
                        emptyText?.visibility = android.view.View.GONE
                        descView.visibility = android.view.View.GONE
                        stepCountView.visibility = android.view.View.GONE
                        processBar.visibility = android.view.View.GONE
                    } else {
                        emptyText?.visibility = android.view.View.VISIBLE
                        descView.visibility = android.view.View.VISIBLE
                        stepCountView.visibility = android.view.View.VISIBLE
                        processBar.visibility = android.view.View.VISIBLE
                    }
                    isImmersive = !isImmersive
                }
            }
            else -> owner.apply {
                if (list.size > 1) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(RandomDialogEvent())
                } else if (System.currentTimeMillis() - lastClickTime <= 500L) {
                    // ignore repeated clicks within 500 ms
                    lastClickTime = System.currentTimeMillis()
                } else {
                    lastClickTime = System.currentTimeMillis()
                    requireActivity().toNewStep(dreamId)
                }
            }
        }
    }
}
