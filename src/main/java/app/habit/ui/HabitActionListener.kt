/*
 * Forwards a click to DreamListAdapter2's onCheckClick callback with the wrapped dream; the
 * unchecked cast assumes that callback takes a single HabitDreamWrapper.
 */
package app.habit.ui

import android.view.View
import nian.so.habit.HabitDreamWrapper

class HabitActionListener(
    private val viewModel: DreamListAdapter2,
    private val wrapper: HabitDreamWrapper,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        @Suppress("UNCHECKED_CAST")
        (viewModel.onCheckClick as (HabitDreamWrapper) -> Unit).invoke(wrapper)
    }
}
