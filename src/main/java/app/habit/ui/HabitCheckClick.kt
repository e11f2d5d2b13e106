/*
 * Routes a click on a habit item to its adapter's check handler, passing the checked flag and
 * dream captured at construction.
 */
package app.habit.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.habit.HabitDreamWrapper

class HabitCheckClick(
    private val adapter: RecyclerView.Adapter<*>,
    private val checked: Boolean,
    private val wrapper: HabitDreamWrapper,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The adapter must match mode: mode 0 calls DreamListAdapter2.onLongClick and other modes
        // call DreamHabitAdapter.checkListener. A mismatch throws ClassCastException.
        if (mode == 0) {
            adapter as DreamListAdapter2
            @Suppress("UNCHECKED_CAST")
            (adapter.onLongClick as (Boolean, HabitDreamWrapper) -> Unit).invoke(checked, wrapper)
        } else {
            adapter as DreamHabitAdapter
            adapter.checkListener.invoke(checked, wrapper)
        }
    }
}
