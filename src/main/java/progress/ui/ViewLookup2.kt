/*
 * Returns one item from a BelmeTraFragment4, chosen by a fixed index: its dreamId argument for 1,
 * the fragment itself for 8, and otherwise one of its views. Any index outside 0–9 gives the
 * target text view. The result is typed Any, so callers cast it.
 */
package progress.ui

import android.widget.ImageView
import belmetra.BelmeTraFragment4
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.MileStoneProgressBar

class ViewLookup2(
    private val fragment: BelmeTraFragment4,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        val fragment = fragment
        return when (this.index) {
            0 -> fragment.requireView().findViewById<TextView>(R.id.color_background)
            // Throws when the fragment has no arguments; a missing dreamId key yields 0.
            1 -> fragment.requireArguments().getLong("dreamId")
            2 -> fragment.requireView().findViewById<ImageView>(R.id.action_edit)
            3 -> fragment.requireView().findViewById<ImageView>(R.id.action_add)
            4 -> fragment.requireView().findViewById<TextView>(R.id.title_text)
            5 -> fragment.requireView().findViewById<TextView>(R.id.progress_number)
            6 -> fragment.requireView().findViewById<MileStoneProgressBar>(R.id.progress_bar)
            7 -> fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
            8 -> fragment
            9 -> fragment.requireView().findViewById<TextView>(R.id.start_text_view)
            else -> fragment.requireView().findViewById<TextView>(R.id.target_text_view)
        }
    }
}
