/*
 * Routes a click to the owning StepTagFragment. Action 0 calls toTag with the fragment's tagName
 * and current dream id, action 1 calls handleAction(false), and any other value calls
 * handleAction(true).
 */
package app.dream.ui2

import android.view.View
import nian.so.helper.toTag

class DreamActionClickListener(
    private val owner: StepTagFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                val activity = owner.requireActivity()
                toTag(activity, tag = owner.tagName, dreamId = owner.dreamId.value)
            }
            1 -> {
                owner.handleAction(false)
            }
            else -> {
                owner.handleAction(true)
            }
        }
    }
}
