/*
 * A function object that returns one value from the fragment, chosen by index. Indices 0, 1 and 3
 * to 6 look up views in the fragment's root view, and any other index falls back to next_btn.
 * requireView throws if the fragment has no view.
 */
package app.clock.edit

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nian.so.R
import nian.so.view.component.CustomMultiProgressDonutView

class FragmentViewLookup(
    private val fragment: BelmeTraFragment2,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> fragment.requireView().findViewById<TextView?>(R.id.barrageBg)
            1 -> fragment.requireView().findViewById<CustomMultiProgressDonutView?>(R.id.e1)
            // Yields 0 when the arguments are absent or lack "dreamId".
            2 -> fragment.arguments?.getLong("dreamId", 0L) ?: 0L
            3 -> fragment.requireView().findViewById<View?>(R.id.timeTrackBtn)
            4 -> fragment.requireView().findViewById<View?>(R.id.editBtn)
            5 -> fragment.requireView().findViewById<View?>(R.id.stopBtn)
            6 -> fragment.requireView().findViewById<RecyclerView?>(R.id.stepRecycler)
            else -> fragment.requireView().findViewById<View?>(R.id.next_btn)
        }
    }
}
