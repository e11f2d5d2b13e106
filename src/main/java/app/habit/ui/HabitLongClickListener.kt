package app.habit.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nian.so.habit.HabitDreamWrapper

class HabitLongClickListener(
    private val adapter: RecyclerView.Adapter<*>,
    private val checked: Boolean,
    private val wrapper: HabitDreamWrapper,
    private val mode: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // The adapter must match mode, or the cast throws. Mode 0 calls onAction and other
        // modes call tagListener.
        if (mode == 0) {
            adapter as DreamListAdapter2
            @Suppress("UNCHECKED_CAST")
            (adapter.onAction as (Boolean, HabitDreamWrapper) -> Unit).invoke(checked, wrapper)
        } else {
            adapter as DreamHabitAdapter
            adapter.tagListener.invoke(checked, wrapper)
        }
        // Returning true consumes the long press, so no click follows it.
        return true
    }
}
