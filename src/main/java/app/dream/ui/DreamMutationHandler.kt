package app.dream.ui

import belmetra.BelmeTraFragment4
import nian.so.event.RandomDialogEvent
import nian.so.helper.toImageSingle
import nian.so.helper.toNewStep
import nian.so.model.NianStore
import nian.so.model.queryAllStepByDreamIdAndDelete
import nian.so.model.updateDream

/**
 * Kind 0 only saves the dream. Every other kind, including 3 from the hide dialog, also deletes
 * all of this dream's steps.
 */
class DreamMutationHandler(private val owner: BelmeTraFragment4, private val kind: Int) : K1.c_2<Boolean>, P1.a_2<Any> {

    override fun a(emitter: U1.k_2<Boolean>) {
        when (kind) {
            0 -> owner.apply {
                NianStore.getInstance().updateDream(dream)
                emitter.d(true)
                emitter.a()
            }
            else -> owner.apply {
                NianStore.getInstance().updateDream(dream)
                // Throws if dream is null. The save above accepts the nullable value.
                NianStore.getInstance().queryAllStepByDreamIdAndDelete(dream!!.id)
                emitter.d(true)
                emitter.a()
            }
        }
    }

    override fun d(it: Any) {
        // Throws ClassCastException unless the argument is a List. Only its size is read.
        val list = it as List<*>
        when (kind) {
            1 -> owner.apply {
                // More than one element opens the background image instead of toggling.
                if (list.size > 1) {
                    requireActivity().toImageSingle(dream?.background)
                } else {
                    // toggle the header views
                    if (isImmersive) {
                        headerView.value.visibility = android.view.View.GONE
                        getHeaderContent().visibility = android.view.View.GONE
                        footerView.value.visibility = android.view.View.GONE
                        processBar.value.visibility = android.view.View.GONE
                    } else {
                        headerView.value.visibility = android.view.View.VISIBLE
                        getHeaderContent().visibility = android.view.View.VISIBLE
                        footerView.value.visibility = android.view.View.VISIBLE
                        processBar.value.visibility = android.view.View.VISIBLE
                    }
                    // Flip the flag only after the calls above, so the next tap takes the other
                    // branch.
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
