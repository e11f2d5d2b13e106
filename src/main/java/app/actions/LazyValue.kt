/*
 * Supplies one fragment value on each call, chosen by kind. Kinds 0 and 1 resolve colors, 2 reads
 * the dreamId argument, and 3 finds the status bar shadow view. Any other kind reads stepId. Both
 * arguments fall back to -1.
 */
package app.actions

import android.view.View
import androidx.core.content.ContextCompat
import nian.so.R

internal class LazyValue(private val owner: ChatSelectFragment, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return ContextCompat.getColor(owner.requireActivity(), R.color.colorTextPrimary)
            1 -> return ContextCompat.getColor(owner.requireActivity(), R.color.nian_main_color_10_transparent)
            2 -> return owner.arguments?.getLong("dreamId", -1L) ?: -1L
            3 -> return owner.requireView().findViewById<View>(R.id.status_bar_shadow)
            else -> return owner.arguments?.getLong("stepId", -1L) ?: -1L
        }
    }
}
