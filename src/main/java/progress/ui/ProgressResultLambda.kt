/*
 * Callback bound to a fragment and an action id. Action 1 (after an update) and action 2 (after a
 * create) post int event 121 on the default EventBus, show a success toast and finish the
 * activity. Action 0 returns the dreamId argument, and any other id returns the fragment.
 */
package progress.ui

import app.core.postIntEvent
import util.Toasts

class ProgressResultLambda(
    val fragment: ProgressEditFragment,
    val actionId: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        with(fragment) {
            when (actionId) {
                0 -> {
                    // Returns -1 only when there are no arguments. A bundle without the key yields
                    // 0 from getLong.
                    return arguments?.getLong("dreamId") ?: -1L
                }

                1 -> {
                    postIntEvent(121, org.greenrobot.eventbus.EventBus.getDefault())
                    Toasts.show(0, "更新进度成功")
                    requireActivity().finish()
                    return Unit
                }

                2 -> {
                    postIntEvent(121, org.greenrobot.eventbus.EventBus.getDefault())
                    Toasts.show(0, "创建进度成功")
                    requireActivity().finish()
                    return Unit
                }

                else -> {
                    return fragment
                }
            }
        }
    }
}
